/*
 * JUnit test that, in setUp, loads each listed page through its own document manager. testOrg then
 * asserts that the master node info of every node passes its check, prints each tree with
 * DOMTest.printOrg and prints the serialized document element. The man and doc arrays line up with
 * testfiles, index for index.
 */
package org.melvador.html.test.unit;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.dom.InfoNode;
import org.melvador.html.test.DOMTest;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;

public class OrgWriting extends TestCase {

	/**
	 * Adding a path here enlarges both arrays in setUp and adds a pass to testOrg.
	 */
	String[] testfiles = { 
			"file:data/html/testcases/SimpleUTest.html"
			, "file:data/html/testcases/Navbar.html"
			};
	DocumentManager[] man;
	HTMLDocument[] doc;
	
	public OrgWriting() {
		super();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception 
	{
		super.setUp();
		man = new DocumentManager[ testfiles.length];
		doc = new HTMLDocument[ testfiles.length];
		for ( int i = 0; i < testfiles.length; i++) {
			man[ i] = DocumentFactory.getInstance().docManFor( testfiles[ i]);
			doc[ i] = (HTMLDocument) man[ i].getDocument();
		}
	}

	public void testOrg() 
	{
		for ( int i = 0; i < testfiles.length; i++) {
			tcheckOrgs( doc[ i]);
			DOMTest.printOrg( doc[ i], "");
			System.out.println( man[ i].serialize( doc[ i].getDocumentElement(), true));
		}
	}

	/**
	 * Checks the master node info of the node and all its descendants.
	 */
	public void tcheckOrgs(Node node) 
	{
		// The cast requires every node in the tree, text nodes included, to implement InfoNode.
		assertTrue( ( (InfoNode) node).getMasterNodeInfo().check());
		for ( Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			tcheckOrgs( c);
		}
	}

}
