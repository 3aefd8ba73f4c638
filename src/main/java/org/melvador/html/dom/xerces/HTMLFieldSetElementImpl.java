/*
 * A fieldset element that adds nothing beyond its HTML element base and the form-control marker
 * interface.
 */
package org.melvador.html.dom.xerces;

import org.w3c.dom.html.HTMLFieldSetElement;

public class HTMLFieldSetElementImpl extends HTMLElementImpl implements HTMLFieldSetElement, HTMLFormControl {

	public HTMLFieldSetElementImpl(HTMLDocumentImpl ownerDocument, String name) {
		super(ownerDocument, name);
	}

}
