package org.melvador.html.test.unit;

import junit.framework.TestCase;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.dom.InfoNode;
import org.melvador.html.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class SimpleUTest extends TestCase 
{
	Document doc;
	DocumentManager man;
	
	public SimpleUTest() {
		super();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() 
	throws Exception 
	{
		super.setUp();
		man = DocumentFactory.getInstance().docManFor( "file:data/html/testcases/SimpleUTest.html");
		this.doc = man.getDocument();
	}

	protected void tearDown() throws Exception {
		// the next test, in this class or another, starts from the master state
		man.repair(doc);
		super.tearDown();
	}
	/**
	 * Depth-first search for an attribute named id with value id1. It stops at the first match.
	 */
	boolean searchId1( Node node) 
	{
		if ( node.hasAttributes()) {
			Node attr = node.getAttributes().getNamedItem( "id");
			if ( attr != null && "id".equals( attr.getNodeName()) && "id1".equals( attr.getNodeValue())) {
				return true;
			}
		}
		boolean subs = false;
		for ( Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			subs = searchId1( c);
			if ( subs) {
				break;
			}
		}
		return subs;
	}
	

	/**
	 * Tests if the master document contains id1 and the element is found by id
	 */
	
	public void testGetElementById()
	{
		// check if Master DOM has this attribute.. 
		assertTrue( searchId1( man.getMaster().getMasterDoc()));
		// find the element by Id
		Element el = doc.getElementById( "id1");
		assertNotNull( el);
	}
	
	/**
	 * check if master info is present 
	 *
	 */
	
	public void testMIInfo()
	{
		// Starts at the document's first child, so the document node itself is not checked.
		tMIonNode( doc.getFirstChild());
	}
	
	public void testCData() 
	throws Throwable
	{
		Node node = man.lookup( "chartName");
		
		String text = "FI_CUM_PROFIT";
		
		Text textNode = DOMUtil.findFirstText( node);
		// With no text below, this walks first children down to the deepest node and appends the
		// CDATA there.
		if ( textNode == null ) {	
			while ( node.hasChildNodes()) {
				node = node.getFirstChild();
			}
			node.appendChild(
					node.getOwnerDocument().createCDATASection( 
				text));
		} else {
			// Otherwise the first text node is replaced in place by the CDATA section.
			textNode.getParentNode().replaceChild( textNode.getOwnerDocument().createCDATASection( text), textNode);
		}
		// Looking chartName up again checks that the edit shows through the manager. The span must
		// then hold only the CDATA.
		Element span = man.lookup( "chartName");
		assertNotNull( span);
		assertEquals( span.getNodeName(), "SPAN");
		Node txt = span.getFirstChild();
		assertNull( txt.getNextSibling()); //  should be only one child
		assertEquals( txt.getNodeType(), Node.CDATA_SECTION_NODE);
		assertEquals( txt.getNodeValue(), text);
	}

	void tMIonNode(Node node) {
		
		// check() runs a second time only when the first result is false, and then fails the test.
		if ( !( (InfoNode) node).getMasterNodeInfo().check()) {
			assertTrue( ( (InfoNode) node).getMasterNodeInfo().check());
		}
		for ( Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			tMIonNode( c);
		}
	}
	
}
