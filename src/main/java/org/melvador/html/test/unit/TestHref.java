/*
 * Loads the href test page and prints its DOM. It then rewrites the href of the anchor that lookup
 * returns for "id1", prints the DOM again and serializes it, so the output shows the tree before
 * and after the change.
 */
package org.melvador.html.test.unit;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.test.DOMTest;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLAnchorElement;

public class TestHref
{
    public TestHref() {
        super();
    }

    public static void main(String[] args) 
    throws Throwable
    {
        DocumentManager man = DocumentFactory
            .getInstance().docManFor( "file:data/html/testcases/href-replacing.html");
        Document doc = man.getDocument();
        DOMTest.print( doc, "");
        // The cast throws ClassCastException if lookup returns an element that is not an HTML
        // anchor.
        HTMLAnchorElement anchor = 
            (HTMLAnchorElement) man.lookup( "id1");
        anchor.setHref( "http://www.nirwana.com");
        DOMTest.print( doc, "");
        man.serialize( System.out);
    }

}
