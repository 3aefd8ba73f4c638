/*
 * Prints the stack trace of a caught NullPointerException, then prints the size of a small HTML
 * file and reads one character from it.
 */
package org.melvador.html.test;

import java.io.File;
import java.io.FileReader;

public class testt {

	public static void main( String[] args) 
	throws Throwable
	{
		try {
			throw new NullPointerException( "e");
		} catch ( Exception e) {
			e.printStackTrace();
			System.out.println( "got through");
		}
		String s = "data/html/small-test.html";
		System.out.println ( "reading.." + s);
		File f = new File( s);
		System.out.println( f.length());
		 
		// File.length gives 0 for a missing file, but the constructor then throws
		// FileNotFoundException.
		FileReader red = new FileReader( f);
		red.read();
		red.close();
	}
}
