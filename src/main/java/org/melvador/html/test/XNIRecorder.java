/*
 * Traces an HTML parse by logging each XNI event and each node offered to the DOM builder. main
 * puts an HTMLTagCloser and then a dynamic proxy of this recorder into the parser's filter chain,
 * and also sets the recorder as the parser's LSParserFilter. Each filter call on the proxy reaches
 * invoke, which prints the method name, the locator position and the shortened arguments, then
 * forwards the call to a DefaultFilter. The locator is captured at startDocument. The position
 * after each event is kept in oldLoc, so acceptNode and startElement print it beside the current
 * position.
 */
package org.melvador.html.test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.melvador.apache.xerces.impl.Version;
import org.melvador.apache.xerces.xni.XMLLocator;
import org.melvador.apache.xerces.xni.parser.XMLDocumentFilter;
import org.melvador.cyberneko.html.filters.DefaultFilter;
import org.melvador.html.parser.HTMLDOMParser;
import org.melvador.html.parser.HTMLTagCloser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSParserFilter;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Records the XNI events passing through the filter chain and the nodes
 * offered to the DOM builder filter.
 */
public class XNIRecorder implements InvocationHandler, LSParserFilter {
	/**
	 * Set from the first argument of startDocument; until then it is null and printAt returns an
	 * empty string.
	 */
	XMLLocator locator;
	DefaultFilter noop = new DefaultFilter();
	static HTMLDOMParser parser;
	/**
	 * Position text saved after the latest forwarded event, so node callbacks can show which event
	 * preceded them.
	 */
	String oldLoc;
	
	public static void main( String[] args) 
			throws Throwable
	{
		parser = new HTMLDOMParser();
		
		XNIRecorder recorder = new XNIRecorder();
		// The proxy sits after the tag closer in the array, so it logs the events that leave
		// HTMLTagCloser.
		XMLDocumentFilter[] filters = { new HTMLTagCloser(), recorder.getFilterProxy() };
		parser.setProperty("http://cyberneko.org/html/properties/filters", 
				filters);
		// The same object also sees nodes from the DOM builder, through acceptNode and
		// startElement.
		parser.setFilter( recorder);
		parser.parse( "data/html/testcases/Navbar.html");
		System.out.println( "done. Xerces=" + Version.getVersion());
		
	}
	
	public XMLDocumentFilter getFilterProxy()
	{

		// The proxy sends every call to invoke.
		XMLDocumentFilter theProxy = (XMLDocumentFilter) Proxy.newProxyInstance
		( XMLDocumentFilter.class.getClassLoader(),
		  new Class[] { XMLDocumentFilter.class }, this);
		return theProxy;
	}
	
	public Object invoke( Object proxy, Method method, Object[] args)
	throws Throwable
	{
		if ( method.getName().equals( "startDocument")) {
			locator = (XMLLocator ) args[ 0];
			System.out.println( locator.getLiteralSystemId());
			System.out.println( locator.getBaseSystemId());
			System.out.println( locator.getExpandedSystemId());
		}
		
		System.out.print( printAt() + "" + method.getName());
		System.out.print( " [ ");

		// Each argument goes through toString and format; a 57-character value prints as "57:",
		// its first 20 printable characters, "#" and "; ".
		for ( int i = 0; i < args.length; i++) {
			System.out.print( format("" + args[ i]) + "; ");
		}
		System.out.print( " ] ");
		System.out.println();
		
		// The call goes to the DefaultFilter so the proxy returns a value of the right type;
		// anything the target throws arrives wrapped in InvocationTargetException.
		Object ret = method.invoke( noop, args);
		if ( locator != null) {
			oldLoc = printAt();
		}
		
		return ret;
	}
	
	public String printAt()
	{
		if ( locator != null) {
			return " at (" + locator.getLineNumber() + "," + locator.getColumnNumber() + ") ";
		} else {
			return "";
		}
	}
	
	public short acceptNode( Node enode)
	{
		System.out.println( oldLoc + printAt() + "    accept: " 
				+ format( "" + enode) + "  hash=" +enode.hashCode());
		// Every node is kept; the recorder only observes.
		return NodeFilter.FILTER_ACCEPT;
	}
	
	/**
	 * Nodes of every type are shown.
	 */
	public int getWhatToShow()
	{
		return NodeFilter.SHOW_ALL;
	}
	
	public short startElement( Element elt)
	{
		
		System.out.println( oldLoc + printAt() + "     startElem: " 
				+ format( "" + elt));
		return NodeFilter.FILTER_ACCEPT;
	}
	
	/**
	 * Shortens a string for output: its length, then at most the first 20
	 * printable characters, terminated by '#'.
	 */
	public static String format(String s)
	{
		if ( s == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer( 23);
		buf.append( s.length() + ":");
		
		// Characters below space, such as newlines, are dropped but still count toward the 20; for
		// example "a\nb" gives "3:ab#".
		for ( int i = 0; i < 20 && i < s.length(); i ++) {
			if ( s.charAt( i) >= ' ') {
				buf.append( s.charAt( i));
			}
		}
		return buf.toString() + "#";
	}
}
