/*
 * Runs manual checks on table pages held by a DocumentManager. test1 strips the id from row tr_1,
 * makes a Replicator from it, and calls replicate ten times, setting the id1 and id2 texts before
 * each call to firstN and secondN. It then removes the template and writes the page to standard
 * output. testIds prints the id constants and counts for a larger page, then ends the JVM.
 */
package org.melvador.html.test;

import java.io.IOException;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.util.DOMUtil;
import org.melvador.html.util.Replicator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChangeTestTable
{
    
    static DocumentManager man;
    
    static Document doc;
    
    public static void main(String[] args) throws Throwable
    {
        test1();
    }
    
    public static void testIds()
    {
        man = DocumentFactory.getInstance().docManFor(
                "file:data/html/fondsfinder-result.html");
        doc = man.getDocument();
        System.out.println(DesignUtil.constants(doc, "JID_"));
        System.out.println(DOMTest.countIds(doc, new int[] { 0 }));
        // Ends the whole JVM, so nothing after this call runs.
        System.exit(0);
    }
    
    /**
     * Replication tests
     */
    public static void test1() throws IOException
    {
        man = DocumentFactory.getInstance().docManFor(
                "file:data/html/small-test-table.html");
        doc = man.getDocument();
        //
        Element id1 = doc.getElementById("id1");
        Element id2 = doc.getElementById("id2");
        Element tr = man.lookup("tr_1");
        // The id is removed before the Replicator is built from the row.
        tr.removeAttribute("id");
        Replicator rep = new Replicator(tr);
        for (int i = 0; i < 10; i++)
        {
            DOMUtil.setTextChild(id1, "first" + i);
            DOMUtil.setTextChild(id2, "second" + i);
            rep.replicate();
        }
        // Called once, after all ten replicate calls.
        rep.removeTemplate();
        man.serialize(System.out);
    }
}
