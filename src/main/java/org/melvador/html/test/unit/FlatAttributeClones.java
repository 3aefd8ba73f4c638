/*
 * Changes attributes in a loaded document in three ways, then runs DOMTest.checkForSameNode over
 * the whole document. It sets an attribute, deep-clones that element, changes the clone's copy and
 * appends the clone inside the original. It also adds a new attribute through another element's
 * NamedNodeMap.
 */
package org.melvador.html.test.unit;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.test.DOMTest;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * This class tests cloning of attributes.
 */
public class FlatAttributeClones {

	static DocumentManager man;
	
	public FlatAttributeClones() {
		super();
	}

	public static void main( String[] args) 
	throws Throwable
	{
		man = DocumentFactory.getInstance()
			.docManFor( "file:data/html/small-test-elements.html");
		
		man.getDocument();
		Element el3 = man.lookup( "id3");
		
		el3.setAttribute( "name", "value");
		
		// The deep clone carries the "name" attribute just set, so after the next line the
		// original and the clone hold different values.
		Element cl = (Element) el3.cloneNode( true);
		cl.setAttribute( "name", "value2345");
		el3.appendChild( cl);
		Element el4 = man.lookup( "id4");
		
		NamedNodeMap nmap = el4.getAttributes();
		
		Attr at = el4.getOwnerDocument().createAttribute( "atname");
		at.setValue( "val");
		
		nmap.setNamedItem( at);
		
		DOMTest.checkForSameNode( el3.getOwnerDocument());
		System.out.println( "done.");
	}
}
