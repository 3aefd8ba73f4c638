/*
 * Loads data/html/LocationEnter.html, prints the document twice through DOMTest.print and
 * DOMTest.printOrg with an empty prefix, then prints the string from Version.getVersion.
 */
package org.melvador.html.test;

import org.melvador.apache.xerces.impl.Version;
import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;

public class LocationRecorderTest {
	public static void main(String[] args) throws Throwable {
		DocumentManager man =
			DocumentFactory.getInstance().docManFor(
				"file:data/html/LocationEnter.html");
		man.getDocument();
		DOMTest.print(man.getDocument(),"");
		DOMTest.printOrg(man.getDocument(),"");
		System.out.println(Version.getVersion());
	}
}
