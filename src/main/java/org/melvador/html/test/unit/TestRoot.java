/*
 * Loads the problem-root test page, prints its DOM tree, then writes the manager's serialization
 * of the document to standard output.
 */
package org.melvador.html.test.unit;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.test.DOMTest;
import org.w3c.dom.Document;

public class TestRoot 
{
    public static void main(String[] args) 
    throws Throwable
    {
        DocumentManager man = DocumentFactory.getInstance()
            .docManFor( "file:data/html/testcases/problem-root.html");
        Document doc = man.getDocument();
        DOMTest.print( doc, "");
        man.serialize( System.out);
    }
}
