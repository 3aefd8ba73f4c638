/*
 * Hand-run checks of how DOM edits on a managed HTML page show up. changeTest loads a sample page
 * through DocumentFactory, moves and renames elements, adds a nested DIV with a comment, edits an
 * anchor and the body, then hands the master and edited documents to postWorkChange and prints the
 * tree. mutationTest makes a similar series of edits with a listener on each of seven mutation
 * event types, so each event is printed as it fires.
 */
package org.melvador.html.test;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

public class ChangeTest
{
    
    /**
     * Shared by both tests; each test replaces it with a fresh manager for its page.
     */
    static DocumentManager man;
    
    public static class Evl implements EventListener
    {
        
        public void handleEvent(Event evt)
        {
            // Prints target, type, phase and timestamp for any event type the listener is
            // registered for.
            System.out.println(" target  " + evt.getTarget() + " type:  "
                    + evt.getType() + "  getEventPhase  "
                    + evt.getEventPhase() + "    " + evt.getTimeStamp());
            // DOMNodeRemoved fires before the node leaves its parent, so the parent printed here
            // is still the old one.
            if (evt.getType().equals("DOMNodeRemoved"))
            {
                System.out.println("parent: "
                        + ((Node) evt.getTarget()).getParentNode());
            }
            // DOMNodeInserted fires after insertion, so this prints the new parent.
            if (evt.getType().equals("DOMNodeInserted"))
            {
                System.out.println("parent: "
                        + ((Node) evt.getTarget()).getParentNode());
            }
        }
    }
    
    public static void main(String[] args) throws Throwable
    {
        ChangeTest.changeTest();
    }
    
    public static void changeTest()
    {
        {
            man = DocumentFactory.getInstance().docManFor(
                    "file:data/html/small-test.html");
            HTMLDocument doc = (HTMLDocument) man.getDocument();
            Node node = doc.getElementById("id2");
            HTMLElement elem = (HTMLElement) node;
    
            //
            Node parent = elem.getParentNode();
            // Removing and re-appending to the same parent moves id2 to the end of its siblings,
            // with its id changed while it is detached.
            parent.removeChild(elem);
            elem.setId("id_new");
            parent.appendChild(elem);
            //
            Comment com = doc.createComment("my comment");
            Element divE = doc.createElement("DIV");
            // The clone is taken while divE is still empty, so this inserts one empty DIV inside
            // it, ahead of the comment.
            divE.appendChild(divE.cloneNode(true));
            divE.appendChild(com);
            elem.appendChild(divE);
            //
            parent = elem.getParentNode();
            parent.removeChild(elem);
            // elem is moved a second time, now under the document's first child, carrying its new
            // DIV with it.
            doc.getFirstChild().appendChild(elem);
            //
            HTMLAnchorElement a = (HTMLAnchorElement) doc.getElementById("id3");
            a.setHref("nirwana");
            doc.getBody().setAttribute("someAttr", "somevalue");
            //
            Node newText = a.getOwnerDocument().createTextNode("nirwana2");
            newText.setNodeValue("test");
            // The text node is created as "nirwana2" but set to "test" before it replaces the
            // anchor's first child.
            a.replaceChild(newText, a.getFirstChild());
    
            // Gets the master document from the manager and passes it along with the edited
            // document, before the tree is printed.
            man.postWorkChange(man.getMaster().getMasterDoc(), doc);
            DOMTest.print(doc, "  ");
        }
    }
    
    public static void mutationTest()
    {
        man = DocumentFactory.getInstance().docManFor(
                "file:data/html/small-test.html");
        DocumentManager man2 = DocumentFactory.getInstance().docManFor(
                "file:data/html/small-test-table.html");
    
        HTMLDocument doc = (HTMLDocument) man.getDocument();
        ((EventTarget) doc).addEventListener("DOMSubtreeModified",
                new ChangeTest.Evl(), false);
        ((EventTarget) doc).addEventListener("DOMAttrModified",
                new ChangeTest.Evl(), false);
        ((EventTarget) doc).addEventListener("DOMNodeInserted",
                new ChangeTest.Evl(), false);
        ((EventTarget) doc).addEventListener("DOMNodeRemoved",
                new ChangeTest.Evl(), false);
        ((EventTarget) doc).addEventListener("DOMNodeRemovedFromDocument",
                new ChangeTest.Evl(), false);
        ((EventTarget) doc).addEventListener("DOMNodeInsertedIntoDocument",
                new ChangeTest.Evl(), false);
        ((EventTarget) doc).addEventListener("DOMCharacterDataModified",
                new ChangeTest.Evl(), false);
        Node node = doc.getElementById("id2");
        HTMLElement elem = (HTMLElement) node;
    
        System.out.println("begin insertion!");
        Node parent = elem.getParentNode();
        parent.removeChild(elem);
        elem.setId("id_new");
        // Two id changes in a row, so the attribute is modified twice.
        elem.setId("id_tatally_new");
        //
        Element divE1 = doc.createElement("DIV");
        // divE1 is detached; elem sits in it only until the next append takes it back out.
        divE1.appendChild(elem);
        //
        System.out.println("insertion!");
        parent.appendChild(elem);
        Node im = ((HTMLDocument) man2.getDocument()).getBody().getFirstChild();
        // The imported shallow copy is discarded, and the other page's node serves only to reach
        // its owner document.
        im.getOwnerDocument().importNode(elem, false);
        //
        Comment com = doc.createComment("my comment");
        com.setData("changed comment");
        Element divE = doc.createElement("DIV");
        divE.appendChild(divE.cloneNode(true));
        divE.appendChild(com);
        elem.appendChild(divE);
        //
        parent = elem.getParentNode();
        parent.removeChild(elem);
        doc.getFirstChild().appendChild(elem);
        //
        HTMLAnchorElement a = (HTMLAnchorElement) doc.getElementById("id3");
        a.setHref("nirwana");
        //
        Node newText = a.getOwnerDocument().createTextNode("nirwana2");
        newText.setNodeValue("test");
        a.replaceChild(newText, a.getFirstChild());
    
        // The anchor's first child is now the "test" node added above; elem takes its place and
        // leaves the document's first child.
        a.replaceChild(elem, a.getFirstChild());
        DOMTest.print(doc, "  ");
    }
}
