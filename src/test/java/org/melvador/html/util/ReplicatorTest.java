/*
 * Checks Replicator in both modes: each copy keeps the cell text set just before it, the copies
 * precede the template until it is removed, and in repair mode the template goes back to its
 * master text after every copy.
 */
package org.melvador.html.util;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.Pages;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReplicatorTest extends TestCase {

	static final String PAGE = "<html><body><table>\n<tr id=\"row\"><td id=\"cell\">x</td></tr>\n</table></body></html>";

	static final String ROWS = "<html><body><table>\n"
			+ "<tr id=\"row\"><td id=\"cell\">v0</td></tr><tr id=\"row\"><td id=\"cell\">v1</td></tr>"
			+ "<tr id=\"row\"><td id=\"cell\">v2</td></tr>\n</table></body></html>";

	/**
	 * Fills the cell with v0, v1 and v2, copying the row after each fill, then removes the
	 * template and returns the written page; each test passes its own id, so no two share a
	 * master.
	 */
	String replicate(String id, boolean flyweight) throws Exception {
		DocumentManager man = Pages.load(id, PAGE);
		Element row = man.lookup("row");
		Replicator rep = new Replicator(row);
		rep.setFlyweightMode(flyweight);
		for (int i = 0; i < 3; i++) {
			// Copy i gets the text "v" + i, so three rounds give v0, v1, v2 in that order.
			DOMUtil.setTextChild(man.lookup("cell"), "v" + i);
			rep.replicate();
		}
		// a flyweight copy is the template's HTML
		assertEquals(flyweight ? Node.CDATA_SECTION_NODE : Node.ELEMENT_NODE, row.getPreviousSibling().getNodeType());
		rep.removeTemplate();
		return Pages.serialize(man);
	}

	public void testClones() throws Exception {
		assertEquals(ROWS, replicate("replicate-clones", false));
	}

	public void testFlyweight() throws Exception {
		// Flyweight copies must produce the same page as clones.
		assertEquals(ROWS, replicate("replicate-flyweight", true));
	}

	public void testRepairMode() throws Exception {
		DocumentManager man = Pages.load("replicate-repair", PAGE);
		Replicator rep = new Replicator(man.lookup("row"));
		rep.setRepairMode(true);
		for (int i = 0; i < 2; i++) {
			rep.setFlyweightMode(i == 1);
			DOMUtil.setTextChild(man.lookup("cell"), "v" + i);
			rep.replicate();
			// After each copy the template cell is back to x, for a clone in round 0 and a
			// flyweight copy in round 1.
			assertEquals("x", man.lookup("cell").getFirstChild().getNodeValue());
		}
		// Both copies sit before the row, which still holds x because repair restored it.
		assertEquals(PAGE.replace("<tr", "<tr id=\"row\"><td id=\"cell\">v0</td></tr><tr id=\"row\"><td id=\"cell\">v1</td></tr><tr"),
				Pages.serialize(man));
	}
}
