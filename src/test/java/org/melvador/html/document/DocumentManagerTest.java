package org.melvador.html.document;

import junit.framework.TestCase;

import org.melvador.html.util.DOMUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentManagerTest extends TestCase {

	static final String PAGE = "<html><body>\n<h1 id=\"h\">Head</h1>\n"
			+ "<p>Time: <span id=\"time\"><i>never</i></span>!<b id=\"b\"></b></p>\n</body></html>";

	public void testEditIsWrittenThenRepaired() throws Exception {
		DocumentManager man = Pages.load("edit-test", PAGE);
		DOMUtil.setTextChild(man.lookup("time"), "now");
		DOMUtil.setTextChild(man.lookup("b"), "new");
		assertEquals(PAGE.replace("never", "now").replace("></b>", ">new</b>"), Pages.serialize(man));
		assertEquals(PAGE, Pages.serialize(man));
	}

	public void testSerializeElementAndRepair() throws Exception {
		DocumentManager man = Pages.load("repair-test", PAGE);
		Element time = man.lookup("time");
		DOMUtil.setTextChild(time, "now");
		assertEquals("<span id=\"time\"><i>now</i></span>", man.serialize(time, true));
		assertEquals("<span id=\"time\"><i>never</i></span>", man.serialize(time, false));

		// moved, removed and changed nodes all go back to the master state
		Element h = man.lookup("h");
		Node body = h.getParentNode();
		body.removeChild(h);
		body.appendChild(time.getParentNode());
		time.setAttribute("class", "c");
		man.repair(body);
		assertEquals(PAGE, Pages.serialize(man));
	}
}
