package org.melvador.html.document;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Test helper: parses a page the test writes itself and serializes the whole working copy.
 */
public class Pages {
	public static DocumentManager load(String resourceId, String page) throws IOException {
		// The resourceId keys the master, so each test uses its own id. The page must hold only
		// ISO-8859-1 characters.
		return DocumentFactory.getInstance().docManFor(resourceId,
				new ByteArrayInputStream(page.getBytes("ISO-8859-1")));
	}

	public static String serialize(DocumentManager man) throws IOException {
		StringWriter out = new StringWriter();
		man.serialize(out);
		return out.toString();
	}
}
