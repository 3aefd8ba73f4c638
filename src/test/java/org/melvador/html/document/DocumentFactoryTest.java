/*
 * Checks that the factory parses one master per resource id and gives each thread its own working
 * copy. An edit made in the test thread shows only in that thread's output, while a second thread
 * gets a fresh copy of the same master.
 */
package org.melvador.html.document;

import junit.framework.TestCase;

import org.melvador.html.util.DOMUtil;

public class DocumentFactoryTest extends TestCase {

	static final String PAGE = "<html><body><p id=\"p\">master</p></body></html>";

	public void testOneMasterPerIdAndOneCopyPerThread() throws Exception {
		final DocumentManager man = Pages.load("factory-test", PAGE);
		// the id is parsed once: a second stream for it is not read
		assertSame(man, Pages.load("factory-test", "<html><body>other</body></html>"));
		DOMUtil.setTextChild(man.lookup("p"), "changed");

		final DocumentManager[] other = new DocumentManager[1];
		final String[] written = new String[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					// In the new thread the id is already parsed too, so this other page text is
					// again ignored and the thread gets a copy of the same master.
					other[0] = Pages.load("factory-test", "<html><body>other</body></html>");
					written[0] = Pages.serialize(other[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		thread.start();
		thread.join();
		assertNotSame(man, other[0]);
		assertSame(man.getMaster(), other[0].getMaster());
		assertNotSame(man.getDocument(), other[0].getDocument());
		// This copy never saw the edit, so it is written as parsed.
		assertEquals(PAGE, written[0]);
		assertEquals(PAGE.replace("master", "changed"), Pages.serialize(man));
	}
}
