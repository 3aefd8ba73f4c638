package org.melvador.html.dom.xerces;

/**
 * Declares no methods, so it can only be tested by type.
 */
public interface HTMLFormControl {
	// marker interface for form control elements
}
