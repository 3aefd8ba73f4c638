/*
 * A title element whose text is read by joining the data of its direct Text children, and written
 * by removing every child and inserting one new text node.
 */
package org.melvador.html.dom.xerces;

import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLTitleElement;

public class HTMLTitleElementImpl extends HTMLElementImpl implements HTMLTitleElement {

	public String getText() {
		Node child = getFirstChild();
		String text = "";
		while(child != null) {
			if(child instanceof Text)
				text += ((Text)child).getData();
			child = child.getNextSibling();
		}
		return text;
	}

	public void setText(String text) {
		Node child = getFirstChild();
	    while(child != null) {
			Node old = child;
			// Advance before removing, so the walk never reads links from a node that is already
			// detached.
			child = child.getNextSibling();
			removeChild(old);
		}
		insertBefore(getOwnerDocument().createTextNode(text), getFirstChild());
	}

	public HTMLTitleElementImpl(HTMLDocumentImpl ownerDocument, String name) {
		super(ownerDocument, name);
	}
}
