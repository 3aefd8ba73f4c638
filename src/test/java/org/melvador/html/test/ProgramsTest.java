/*
 * Runs command-line helpers on small inputs: DesignUtil turns the ids in a document into string
 * constants, CompareInOut parses a file, writes it back and reports whether output equals input,
 * and DOMTest compares two DOM trees.
 */
package org.melvador.html.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.melvador.apache.xerces.dom.DocumentImpl;
import org.melvador.html.document.Pages;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProgramsTest extends TestCase {

	public void testDesignUtilConstants() throws Exception {
		String page = "<html><body><p id=\"para\">x<b id=\"Bold\">y</b></p></body></html>";
		// Each constant is the prefix plus the upper-case id, padded to a fixed column, and each
		// line ends in a carriage return.
		assertEquals("\tpublic final static String X_BOLD                       = \"Bold\";\r"
				+ "\tpublic final static String X_PARA                       = \"para\";\r",
				DesignUtil.constants(Pages.load("design-test", page).getDocument(), "X_"));
	}

	/**
	 * Writes the page to a temporary file, runs CompareInOut on it with standard output captured,
	 * and returns what it printed; standard output is restored in finally even when main throws.
	 */
	String compare(String page, File out) throws Throwable {
		File in = File.createTempFile("compare", ".html");
		in.deleteOnExit();
		// out is deleted first, so its existence afterwards shows whether CompareInOut wrote it.
		out.delete();
		Files.write(in.toPath(), page.getBytes("ISO-8859-1"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CompareInOut.main(new String[] { in.getPath(), out.getPath() });
		} finally {
			System.setOut(stdout);
		}
		return printed.toString();
	}

	public void testCompareInOut() throws Throwable {
		File out = File.createTempFile("compare", ".out");
		out.deleteOnExit();
		String same = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n"
				+ "<HTML><BODY><P>text</P></BODY></HTML>";
		assertTrue(compare(same, out).contains("Output is equal to input"));
		// An equal output leaves no output file.
		assertFalse(out.exists());

		// For a page that comes out differently, the out file gets the written form: the same
		// content with a doctype, upper-case tags and the P closed.
		assertTrue(compare("<html><body><p>text</body></html>", out).contains("Output is  not equal to input"));
		assertEquals(same, new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
	}

	/**
	 * A document with a doctype and an element A that holds the attribute x=1 and a child B.
	 */
	static Document page() {
		Document doc = new DocumentImpl();
		doc.appendChild(doc.getImplementation().createDocumentType("HTML", "-//W3C//DTD HTML 4.01//EN", null));
		Element a = doc.createElement("A");
		a.setAttribute("x", "1");
		a.appendChild(doc.createElement("B"));
		doc.appendChild(a);
		return doc;
	}

	public void testDOMTestComparesTrees() {
		// separately built documents with the same doctype and tree are equal
		assertTrue(DOMTest.checkTreeEq(page(), page()));

		// a counterpart with no attribute and no child is compared without a failure
		Element a = page().getDocumentElement();
		// A bare A in the same document, with no attribute and no child.
		Element bare = a.getOwnerDocument().createElement("A");
		// testEq is called in both directions and only needs to return without throwing.
		DOMTest.testEq(a, bare);
		DOMTest.testEq(bare, a);
	}
}
