package org.melvador.html.serialize;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.melvador.apache.xml.serialize.ElementState;
import org.melvador.apache.xml.serialize.HTMLdtd;
import org.melvador.apache.xml.serialize.OutputFormat;
import org.melvador.apache.xml.serialize.Printer;
import org.melvador.html.MelvadorHTMLException;
import org.w3c.dom.Element;
import org.w3c.dom.ls.LSSerializerFilter;

/**
 * implement some methods of the parent class more efficiently.
 */
public class HTMLSerializer
        extends org.melvador.apache.xml.serialize.HTMLSerializer
{
    
    protected FastPrinter fPrinter;
    
    protected boolean fprepared;
    
    OutputStream fOutput;
    
    Writer fWriter;
    
    protected String[] ref;
    
    
    /**
     * output methods html and xhtml is treated alike
     * constructs with a new HTML OutputFormat
     */
    public HTMLSerializer()
    {
        this(new OutputFormat("html", "ISO-8859-1", false));
    } // <init>()
    
    /**
     * Constructor form a new HTMLSerializer using OutputFormat to configure the
     * serializer behavior.
     * 
     * @param format
     *            An existing OutputFormat.
     */
    public HTMLSerializer(OutputFormat format)
    {
        super(format);
        this._format.setOmitDocumentType(true);
        this._format.setPreserveSpace(true);
        // The printer starts with no writer; setOutputCharStream or serialize must supply one
        // before anything is printed.
        this.fPrinter = new FastPrinter(null, _format);
    } // <init>(OutputFormat)
    
    public LSSerializerFilter getFilter()
    {
        return fDOMFilter;
    }
    
    public void setFilter(LSSerializerFilter filter)
    {
        fDOMFilter = filter;
    }
    
    public Printer getPrinter()
    {
        return this._printer;
    }
    
    /**
     * Runs the parent's preparation only once until resetSerializer is called, then swaps in the
     * fast printer and builds the character reference table.
     */
    protected void prepare() throws IOException
    {
        if (fprepared) return;
        fprepared = true;
        super.prepare();
        // Must come after super.prepare(), so the fast printer is the one left in place.
        this._printer = this.fPrinter;
        // Needs _encodingInfo, which super.prepare() has set, to decide which characters are
        // printable.
        buildRefs();
    }
    
    public void resetSerializer()
    {
        fprepared = false;
    }
    
    /**
     * Serializes a single element. If no writer has been set yet, one is made from the output byte
     * stream for the format's encoding.
     */
    public void serialize(Element elem) throws IOException
    {
        prepare();
        _encodingInfo = _format.getEncodingInfo();
        if (fWriter == null)
        {
            fWriter = _encodingInfo.getWriter(this.fOutput);
        }
        ((FastPrinter) this._printer).setWriter(fWriter);
        serializeNode(elem);
        _printer.flush();
        // The printer keeps its first IO failure instead of throwing it, so the failure is raised
        // here after the flush.
        if (_printer.getException() != null)
        {
            throw _printer.getException();
        }
    } // serialize(Element)
    
    public void setOutputByteStream(OutputStream output)
    {
        fOutput = output;
        try
        {
            fWriter = fOutput == null ? null : _format.getEncodingInfo().getWriter(fOutput);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            throw new MelvadorHTMLException(e);
        }
        // The writer is always passed on, so the parent and the printer are both reset together;
        // the parent refuses a null one.
        setOutputCharStream(fWriter);
    }
    
    public void setOutputCharStream(Writer output)
    {
        super.setOutputCharStream(output);
        fWriter = output;
        fPrinter.setWriter(fWriter);
    }
    
    /**
     * make available the private methods of the parent class.
     */
    public ElementState fixTag()
    {
        try
        {
            return content();
        }
        catch (IOException e)
        {
            throw new MelvadorHTMLException(e);
        }
    }
    
    protected Object refGuard = new Object();
    
    /**
     * Fills the shared table once, using double-checked locking on refGuard. The table is built
     * with the encoding of the first serializer that prepares.
     */
    public void buildRefs()
    {
        if (ref == null)
        {
            synchronized (refGuard)
            {
                if (ref == null)
                {
                    // char-refs for codes < 2^^16
                    ref = new String[65535];
                    // Index 65535 is never filled, so that char falls through to printEscaped's
                    // plain-char branch.
                    for (int i = 0; i < 65535; i++)
                    {
                        String refDTD = HTMLdtd.fromChar(i);
                        if (refDTD != null)
                        {
                            ref[i] = ("&" + refDTD + ";").intern();
                        }
                        else
                        {
                            char ch = (char) i;
                            // Control characters, characters the encoding cannot print, the
                            // division sign and newline, carriage return and tab are written as
                            // hex references. For example, a tab becomes "&#x9;".
                            if (ch < ' '
                                    || !_encodingInfo.isPrintable(ch)
                                    || ch == '\u00F7' || ch == '\n'
                                    || ch == '\r' || ch == '\t')
                            {
                                ref[i] = ("&#x" + Integer.toHexString(ch) + ';')
                                        .intern();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The table in printEscaped replaces this lookup, so any call that reaches here throws.
     */
    protected String getEntityRef(int ch)
    {
        throw new MelvadorHTMLException("oops");
    }
    
    /**
     * reuse character refs from above.
     */
    protected void printEscaped(int ch) throws IOException
    {
        // Characters with no table entry, including all above 65534, are printed directly.
        String charRef = ch < ref.length ? ref[ch] : null;
        if (charRef != null)
        {
            _printer.printText(charRef);
        }
        else if (ch < 65536)
        {
            _printer.printText((char) ch);
        }
        else
        {
            // write as a surrogate pair
            _printer.printText((char) (((ch - 0x10000) >> 10) + 0xd800));
            _printer.printText((char) (((ch - 0x10000) & 0x3FF) + 0xdc00));
        }
    }
    
}
