/*
 * Checks what the parser builds from a page: the HTML element as the document's only child, master
 * offsets on every node of both the master and the working copy, and tags closed as HTML implies
 * them. An unchanged page is written back as its exact text, also when the page ends inside open
 * elements.
 */
package org.melvador.html.parser;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.MasterNodeInfo;
import org.melvador.html.document.Pages;
import org.melvador.html.dom.InfoNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLHtmlElement;

public class ParseTest extends TestCase {

	static final String PAGE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\">\n"
			+ "<!-- head comment -->\n"
			+ "<html>\n<head><title>T</title></head>\n<body>\n"
			+ "<p id=\"p1\">one\n<p id=\"p2\">two <br> three <img src=\"a.gif\"></span> four\n"
			+ "<ul><li id=\"l1\">a\n<li id=\"l2\">b\n</ul>\n"
			+ "</body>\n</html>";

	/**
	 * Walks the tree and asserts that every node carries a MasterNodeInfo whose check() passes.
	 */
	void checkInfo(Node node) {
		MasterNodeInfo mi = ((InfoNode) node).getMasterNodeInfo();
		assertNotNull("no MasterNodeInfo on " + node, mi);
		assertTrue("bad offsets " + mi + " on " + node, mi.check());
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
			checkInfo(c);
	}

	public void testUnchangedPageIsWrittenAsItsText() throws Exception {
		// The comment after the end of HTML is not expected in the output, while the doctype and
		// comment before html are, kept with the text of the first start tag.
		DocumentManager man = Pages.load("parse-test", PAGE + "\n<!-- after -->\n");
		Node first = man.getMaster().getMasterDoc().getFirstChild();
		assertTrue(first instanceof HTMLHtmlElement);
		// Neither the doctype nor the leading comment becomes a node: HTML is the first child and
		// has no sibling.
		assertNull(first.getNextSibling());
		checkInfo(man.getMaster().getMasterDoc());
		checkInfo(man.getDocument());
		assertEquals(PAGE, Pages.serialize(man));
	}

	public void testTagsAreClosed() throws Exception {
		DocumentManager man = Pages.load("closer-test", PAGE);
		Element p1 = man.lookup("p1"), p2 = man.lookup("p2");
		// a P closes the open P, an LI the open LI
		assertSame(p1.getParentNode(), p2.getParentNode());
		assertSame(man.lookup("l1").getParentNode(), man.lookup("l2").getParentNode());
		// empty elements take no content; the stray end tag is dropped
		Node br = p2.getElementsByTagName("BR").item(0);
		assertFalse(br.hasChildNodes());
		// BR and IMG take no content, so the text after each is their sibling; the stray end tag
		// of SPAN matches nothing open and is dropped.
		assertEquals(" three ", br.getNextSibling().getNodeValue());
		Node img = br.getNextSibling().getNextSibling();
		assertEquals("IMG", img.getNodeName());
		assertFalse(img.hasChildNodes());
		assertEquals(" four\n", img.getNextSibling().getNodeValue());
		// the end tag of UL closes the open LI and stays with the UL
		Element ul = (Element) man.lookup("l1").getParentNode();
		// The page's end tag of UL stays with UL, not with the LI it closed implicitly.
		assertEquals("</ul>", ((InfoNode) ul).getMasterNodeInfo().closeTag(man.getMaster().getContent()));
	}

	public void testOpenElementsAreClosedAtTheEnd() throws Exception {
		String page = "<html><body><div id=\"d\"><b>bold";
		DocumentManager man = Pages.load("unclosed-test", page);
		Node b = man.lookup("d").getFirstChild();
		assertEquals("B", b.getNodeName());
		assertEquals("bold", b.getFirstChild().getNodeValue());
		checkInfo(man.getDocument());
		// The elements left open are closed at the end of the document, and the unchanged page is
		// still written as its text.
		assertEquals(page, Pages.serialize(man));
		// the text stays with its element when an outer one is written anew
		man.lookup("d").setAttribute("class", "c");
		// The changed DIV is written anew with a close tag, while B keeps its page text with no
		// close, since closes made at the end carry no text.
		assertEquals("<html><body><DIV class=\"c\" id=\"d\"><b>bold</DIV>", Pages.serialize(man));
	}
}
