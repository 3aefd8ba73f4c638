/*
 * Checks that an INPUT finds its FORM through an enclosing P, and that the checked and disabled
 * attributes are read and set by presence.
 */
package org.melvador.html.dom;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.Pages;
import org.w3c.dom.html.HTMLInputElement;

public class HTMLElementImplTest extends TestCase {

	public void testFormControl() throws Exception {
		String page = "<html><body><form id=\"f\"><p><input id=\"i\" type=\"checkbox\" checked></p></form></body></html>";
		DocumentManager man = Pages.load("element-test", page);
		HTMLInputElement input = (HTMLInputElement) man.lookup("i");
		assertSame(man.lookup("f"), input.getForm());
		assertTrue(input.getChecked());
		input.setChecked(false);
		input.setDisabled(true);
		// Clearing checked removes the attribute and setting disabled adds it as a bare name; only
		// the changed INPUT is written anew, upper case.
		assertEquals("<html><body><form id=\"f\"><p><INPUT disabled id=\"i\" type=\"checkbox\"></p></form></body></html>",
				Pages.serialize(man));
	}
}
