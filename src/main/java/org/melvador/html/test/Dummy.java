/*
 * Small runnable bits: main prints two fixed lines, t3 wraps a thrown NullPointerException in a
 * MelvadorHTMLException, and t2 times a loop that boxes calc results.
 */
package org.melvador.html.test;

import org.melvador.html.MelvadorHTMLException;

public class Dummy {
	public static final String T =					"T";
	public static final String Tin =		"T";
	
	static final int max=100000;
	
	public static void main(String[] args) {
		System.out.println("start.");
		
		
		System.out.println("+10 - 13 - 9 - 9");

	}
	
	
	public static void t3() {
		try {
			throw new NullPointerException("null!");
		}
		catch(Throwable t)  {
			// The NullPointerException is passed in as the cause of the MelvadorHTMLException.
			throw new MelvadorHTMLException(t);
		}
	}

	public static void t2() {
		long t1 = System.currentTimeMillis();
		// max * 1000 is 100,000,000 iterations, which fits in an int.
		for(int i=0; i<max*1000; i++) {
			new Integer(calc(i));
		}
		System.out.println( "for " + (System.currentTimeMillis() -t1) + "ms.");
	}

	public static int calc(int i) { return i+i; }
}
