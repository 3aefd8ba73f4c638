package org.melvador.html.serialize;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.Pages;
import org.melvador.html.util.DOMUtil;

public class HTMLSerializerTest extends TestCase {

	public void testChangedTextIsWrittenWithCharacterReferences() throws Exception {
		DocumentManager man = Pages.load("refs-test", "<html><body><p id=\"p\">plain</p></body></html>");
		DOMUtil.setTextChild(man.lookup("p"), "<b> & \"x\" \u00e4\u20ac\u0101\t");
		// The markup characters, ä and € become named references. ā and the tab become hexadecimal
		// references.
		assertEquals("<html><body><p id=\"p\">&lt;b&gt; &amp; &quot;x&quot; &auml;&euro;&#x101;&#x9;</p></body></html>",
				Pages.serialize(man));
	}
}
