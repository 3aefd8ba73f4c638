/*
 * Exercises a working copy's edit, write and repair cycle. Writing the whole document writes the
 * edits and leaves the copy in its master state afterwards. Element serialization can repair or
 * not, and repair undoes moves, removals and attribute changes in one call. Nodes created in the
 * working copy have no master and are refused by repair, and a write that fails still repairs.
 */
package org.melvador.html.document;

import java.io.IOException;
import java.io.Writer;

import junit.framework.TestCase;

import org.melvador.html.MelvadorHTMLException;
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
		// A second write right after gives the master text, so the first write also repaired the
		// copy.
		assertEquals(PAGE, Pages.serialize(man));
	}

	public void testSerializeElementAndRepair() throws Exception {
		DocumentManager man = Pages.load("repair-test", PAGE);
		Element time = man.lookup("time");
		DOMUtil.setTextChild(time, "now");
		// With repair true the element is written with the edit and then restored, which the next
		// call with repair false shows by writing the master text.
		assertEquals("<span id=\"time\"><i>now</i></span>", man.serialize(time, true));
		assertEquals("<span id=\"time\"><i>never</i></span>", man.serialize(time, false));

		// moved, removed and changed nodes all go back to the master state
		Element h = man.lookup("h");
		Node body = h.getParentNode();
		body.removeChild(h);
		body.appendChild(time.getParentNode());
		time.setAttribute("class", "c");
		// One repair of the common parent restores all three changes: h back in place, the P moved
		// back, and the class on time removed.
		man.repair(body);
		assertEquals(PAGE, Pages.serialize(man));
	}

	public void testAttributesAreRepaired() throws Exception {
		String page = "<html><body><p id=\"p\" lang=\"en\">x<b>y</b></p></body></html>";
		DocumentManager man = Pages.load("attribute-test", page);
		Element p = man.lookup("p");
		// set again under the same name after its removal
		p.removeAttribute("id");
		p.setAttribute("id", "q");
		// added to an element whose master has none
		Element b = (Element) p.getLastChild();
		b.setAttribute("class", "c");
		// This write also repairs, so p and b are back to their master attributes before the next
		// changes.
		Pages.serialize(man);
		// the next request's change has both elements written from the DOM
		p.setAttribute("title", "t");
		b.setAttribute("title", "t");
		// Both changed elements are written upper case with their attributes from the DOM: p has
		// its master id and lang plus title, b only title, so the earlier id and class changes are
		// gone.
		assertEquals("<html><body><P id=\"p\" lang=\"en\" title=\"t\">x<B title=\"t\">y</B></P></body></html>",
				Pages.serialize(man));
	}

	public void testNodesAddedInThisPass() throws Exception {
		DocumentManager man = Pages.load("added-test", PAGE);
		Element html = man.getDocument().createElement("HTML");
		html.appendChild(man.getDocument().createTextNode("new"));
		// An element made in the working copy can be serialized, but repair rejects it with the
		// message checked below.
		assertEquals("<HTML>new</HTML>", man.serialize(html, true));
		try {
			man.repair(html);
			fail();
		} catch (MelvadorHTMLException e) {
			assertEquals("Can't fix a a node which has no master node: " + html, e.getMessage());
		}
	}

	public void testFailedWriteIsRepaired() throws Exception {
		DocumentManager man = Pages.load("failing-test", PAGE);
		DOMUtil.setTextChild(man.lookup("time"), "now");
		try {
			// A writer whose every write throws, so the serialization fails part way.
			man.serialize(new Writer() {
				public void write(char[] chars, int off, int len) throws IOException {
					throw new IOException("client gone");
				}

				public void flush() {
				}

				public void close() {
				}
			});
			fail();
		} catch (IOException e) {
		} catch (MelvadorHTMLException e) {
		}
		// Even after the failed write, the copy is back in its master state.
		assertEquals(PAGE, Pages.serialize(man));
	}
}
