/*
 * Loads data/html/HelloWorld.html, sets the text of the element with id time to the current date
 * and time, and writes the resulting document to standard output.
 */
package org.melvador.html.test;

import java.io.IOException;
import java.util.Date;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.util.DOMUtil;
import org.w3c.dom.Node;

public class HelloWorld {
	
	public static void main(String[] args) throws IOException {
		DocumentManager man = DocumentFactory.getInstance().docManFor("file:data/html/HelloWorld.html");
		Node timeSpan= man.lookup("time");
		DOMUtil.setTextChild(timeSpan,new Date().toString());
		man.serialize(System.out);
		
	}
}
