package org.melvador.html.util;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.Pages;

public class ReplicatorTest extends TestCase {

	static final String PAGE = "<html><body><table>\n<tr id=\"row\"><td id=\"cell\">x</td></tr>\n</table></body></html>";

	static final String ROWS = "<html><body><table>\n"
			+ "<tr id=\"row\"><td id=\"cell\">v0</td></tr><tr id=\"row\"><td id=\"cell\">v1</td></tr>"
			+ "<tr id=\"row\"><td id=\"cell\">v2</td></tr>\n</table></body></html>";

	String replicate(String id, boolean flyweight) throws Exception {
		DocumentManager man = Pages.load(id, PAGE);
		Replicator rep = new Replicator(man.lookup("row"));
		rep.setFlyweightMode(flyweight);
		for (int i = 0; i < 3; i++) {
			DOMUtil.setTextChild(man.lookup("cell"), "v" + i);
			rep.replicate();
		}
		rep.removeTemplate();
		return Pages.serialize(man);
	}

	public void testClones() throws Exception {
		assertEquals(ROWS, replicate("replicate-clones", false));
	}

	public void testFlyweight() throws Exception {
		assertEquals(ROWS, replicate("replicate-flyweight", true));
	}
}
