/*
 * Loads a fixed HTML file through the document factory's manager and prints its DOM with
 * DOMTest.print, passing a two-space prefix.
 */
package org.melvador.html.test;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;

public class PrintTree {

	public PrintTree() {
		super();
	}

	public static void main( String[] args) 
	{
		DocumentManager man = DocumentFactory.getInstance().docManFor( "file:data/html/LocationEnter.html");
		DOMTest.print( man.getDocument(), "  ");
	}
}
