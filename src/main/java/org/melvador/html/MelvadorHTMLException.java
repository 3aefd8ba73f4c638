package org.melvador.html;

public class MelvadorHTMLException extends RuntimeException {
    private transient Object backtrace;

	private String detailMessage;


    /**
     * Constructs a <code>MelvadorHTMLException</code> with no
     * detail message.
     */
    public MelvadorHTMLException() {
    }

    /**
     * Constructs a <code>MelvadorHTMLException</code> with the
     * specified detail message.
     *
     * @param message the detail message
     */
    public MelvadorHTMLException(String message) {
        super(message);
        detailMessage = message;
    }

	public MelvadorHTMLException(String message, Throwable cause) {
		super();
		fillInStackTrace();
		// The message is kept in this class's own field, and getMessage reads only that field.
		detailMessage = message;
		this.cause = cause;
	}

	public MelvadorHTMLException(Throwable cause) {
		super();
		fillInStackTrace();
		// The message becomes the cause's toString(). A null cause gives a null message and a null
		// getCause().
		detailMessage = (cause == null ? null : cause.toString());
		this.cause = cause;
	}

	/**
	 * Sentinel: a cause equal to this object means no cause was given. Constructors that take a
	 * cause overwrite it after this initializer runs.
	 */
	private Throwable cause = this;

    /**
     * Returns the detail message of this <tt>Throwable</tt> object.
     * <p>It may be null if there is no detail message.
     */
    public String getMessage() {
        return detailMessage;
    }

    /**
     * Returns the detail message string of this <tt>Throwable</tt> object
     * (which may be null).
     *
     * @return the result of <code>getMessage()</code>.
     */
    public String getLocalizedMessage() {
        return getMessage();
    }

	/*
	        Returns the cause of this Throwable or null if the cause is nonexistent or unknown. 
	    */
	public Throwable getCause() {
		// Maps the self-reference sentinel to null, so a missing cause reads as null.
		return (cause == this ? null : cause);
	}

}
