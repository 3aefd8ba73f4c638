package org.melvador.html.document;

import junit.framework.TestCase;

import org.melvador.html.util.DOMUtil;

public class DocumentManagerTest extends TestCase {

	static final String PAGE = "<html><body>\n<h1 id=\"h\">Head</h1>\n"
			+ "<p>Time: <span id=\"time\">never</span>!</p>\n</body></html>";

	public void testEditIsWrittenThenRepaired() throws Exception {
		DocumentManager man = Pages.load("edit-test", PAGE);
		DOMUtil.setTextChild(man.lookup("time"), "now");
		assertEquals(PAGE.replace("never", "now"), Pages.serialize(man));
		assertEquals(PAGE, Pages.serialize(man));
	}
}
