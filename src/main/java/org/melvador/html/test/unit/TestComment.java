/*
 * Loads the comment-problem test page, calls lookup with "comment", then prints the DOM and
 * serializes the document to standard output.
 */
package org.melvador.html.test.unit;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.test.DOMTest;
import org.w3c.dom.Document;

/**
 * This class tests a problem with a comment element.
 */
public class TestComment {

    public TestComment() {
        super();
    }

    public static void main(String[] args) 
    throws Throwable
    {
        System.out.println( "Hello");
        DocumentManager man = DocumentFactory
           .getInstance().docManFor( "file:data/html/testcases/comment-problem.html");
        Document doc = man.getDocument();
        // The result is discarded; only the lookup call itself runs before printing.
        man.lookup( "comment");
        DOMTest.print( doc, "");
        man.serialize( System.out);
    }
}
