/*
 * Edits elements, attributes and attribute nodes by id on a sample page, then writes the page
 * twice: first through the manager's serialize, then through a plain HTMLSerializer, so the two
 * outputs can be compared.
 */
package org.melvador.html.test;

import org.melvador.apache.xml.serialize.HTMLSerializer;
import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.util.DOMUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class ChangeTest2
{
    
    static DocumentManager man;
    
    public static void main(String[] args) throws Throwable
    {
        man = DocumentFactory.getInstance().docManFor(
                "file:data/html/small-test-elements.html");
        Document doc = man.getDocument();
        //
        Element el = man.lookup("id2");
        DOMUtil.setTextChild(el, "neuer text");
        //
        Element el3 = man.lookup("id3");
        el3.setAttribute("name", "value");
        // The clone is taken after name is set to "value", so only the copy gets "value2345".
        Element cl = (Element) el3.cloneNode(true);
        cl.setAttribute("name", "value2345");
        el3.appendChild(cl);
        //
        Element el4 = man.lookup("id4");
        NamedNodeMap nmap = el4.getAttributes();
        Attr at = el4.getOwnerDocument().createAttribute("atname");
        at.setValue("val");
        nmap.setNamedItem(at);
        //
        Element el5 = man.lookup("id5");
        // id5 gets a copy of the attribute, so the change to "val5" that follows touches only
        // id4's attribute.
        el5.setAttributeNode((Attr) at.cloneNode(true));
        at.setNodeValue("val5");
        //
        Element el6 = man.lookup("id6");
        Attr at6 = el6.getAttributeNode("id");
        System.out.println(at6.getClass().getName());
        // Adds a text child to the id attribute node itself, changing the attribute's value
        // through its children.
        at6.appendChild(el6.getOwnerDocument().createTextNode("test neu"));
        //
        Element neu = el6.getOwnerDocument().createElement("a");
        neu.setAttribute("href", "here");
        //
        DOMTest.checkForSameNode(el3.getOwnerDocument());
        man.serialize(System.out);
        System.out.println("------------");
        // This is the base HTMLSerializer, not the subclass, so its output does not go through the
        // manager.
        HTMLSerializer ser = new HTMLSerializer();
        ser.setOutputByteStream(System.out);
        ser.serialize(doc);
    }
}
