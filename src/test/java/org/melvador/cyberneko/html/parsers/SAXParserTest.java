/*
 * Checks that the SAX parser reports a small page to a content handler as start tags, end tags and
 * text, all recorded in one string so that a single assertEquals compares the whole event
 * sequence.
 */
package org.melvador.cyberneko.html.parsers;

import java.io.StringReader;

import junit.framework.TestCase;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserTest extends TestCase {

	public void testReportsElementsAndText() throws Exception {
		final StringBuffer events = new StringBuffer();
		SAXParser parser = new SAXParser();
		parser.setContentHandler(new DefaultHandler() {
			public void startElement(String uri, String local, String qname, Attributes atts) {
				// Only the first attribute is recorded, which is enough for the single id on P.
				events.append("<" + qname + (atts.getLength() > 0 ? " " + atts.getQName(0) + "=" + atts.getValue(0) : "") + ">");
			}

			public void endElement(String uri, String local, String qname) {
				events.append("</" + qname + ">");
			}

			public void characters(char[] ch, int start, int length) {
				events.append(ch, start, length);
			}
		});
		parser.parse(new InputSource(new StringReader("<html><body><p id=\"a\">Hi &amp; bye</p></body></html>")));
		// The expected string has names upper case, attribute names as written, an added HEAD, and
		// the entity reference given as its character.
		assertEquals("<HTML><HEAD></HEAD><BODY><P id=a>Hi & bye</P></BODY></HTML>", events.toString());
	}
}
