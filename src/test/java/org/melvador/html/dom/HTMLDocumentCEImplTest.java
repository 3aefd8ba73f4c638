/*
 * Checks that the document title reads and writes the TITLE element's text, and that the written
 * page shows the new title with the rest unchanged.
 */
package org.melvador.html.dom;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.Pages;
import org.w3c.dom.html.HTMLDocument;

public class HTMLDocumentCEImplTest extends TestCase {

	public void testTitleIsTheTitleText() throws Exception {
		String page = "<html><head><title>Hello</title></head><body>x</body></html>";
		DocumentManager man = Pages.load("title-test", page);
		HTMLDocument doc = (HTMLDocument) man.getDocument();
		assertEquals("Hello", doc.getTitle());
		doc.setTitle("World");
		assertEquals("World", doc.getTitle());
		assertEquals(page.replace("Hello", "World"), Pages.serialize(man));
	}
}
