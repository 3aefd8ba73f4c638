package org.melvador.html.dom;

import org.melvador.apache.xerces.dom.CDATASectionImpl;
import org.melvador.apache.xerces.dom.CoreDocumentImpl;
import org.melvador.html.document.MasterNodeInfo;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
* A CDATA section node which implements the InfoNode interface.
*/

public class CDATASectionCEImpl extends CDATASectionImpl implements InfoNode {


	/**
	 * CDATA node that keeps its change flags in nf and reports every edit through changeNode.
	 */
	public CDATASectionCEImpl(CoreDocumentImpl ownerDoc, String data) {
		super(ownerDoc, data);
	}

	// Masterinfo management
	protected MasterNodeInfo masterInfo;
	public MasterNodeInfo getMasterNodeInfo(){
		return masterInfo;
	}
	public void setMasterNodeInfo(MasterNodeInfo info){
		masterInfo = info;
	}
	public void deleteData(int offset, int count) throws DOMException {
		// Marks before delegating, so a call that super rejects (for example, a bad offset) still
		// leaves the node marked changed.
		changeNode();
		super.deleteData(offset,count);
	}


	public void insertData(int offset, String data) throws DOMException {
		changeNode();
		super.insertData(offset,data);
	}

	//
	// Public methods
	//

	/**
	 * Replaces the characters starting at the specified 16-bit unit 
	 * offset with the specified string.
	 *
	 * @param offset The offset from which to start replacing.
	 * @param count The number of 16-bit units to replace.
	 */
	public void replaceData(int offset, int count, String data) 
	throws DOMException {
		changeNode();
		super.replaceData(offset,count,data);
	}


	/**
	 * Replaces the textual content of this node and its logically-adjacent text 
	 * node siblings with the specified replacement text. 
	 * {@link #splitText splitText} is the reverse of this method.
	 */
	public Text replaceWholeText(String content)
	throws DOMException {
		changeNode();
		return super.replaceWholeText(content);
	}	 



	/**
	 * Sets the node value of this node as a String. 
	 */
	public void setNodeValue(String nodeValue) 
	throws DOMException {
		changeNode();
		super.setNodeValue(nodeValue); 
	}

	/**
	 * Breaks this node into two nodes at the specified <code>offset</code>,
	 * keeping both in the tree as siblings.
	 * 
	 * @return The new node.
	 */
	public Text splitText(int offset) throws DOMException {
		changeNode();
		return super.splitText(offset);
	}

	/**
	 * Holds this node's InfoNode bits.
	 */
	byte nf = 0; 
	public void changeNode(){
		// Once this node is marked, its ancestors were already marked. That holds unless
		// initChanges cleared them separately.
		if ((nf & NODECHANGED) != 0) return;  
		nf |=  NODECHANGED;
		// Every ancestor must implement InfoNode, or the cast fails.
		InfoNode parent = (InfoNode)getParentNode();
		// Stops at the first ancestor that already has SUBTREECHANGED. This relies on the rule
		// that every ancestor of a marked node is marked too. This node itself gets only
		// NODECHANGED.
		while (parent != null && (parent.getFlags() & SUBTREECHANGED) == 0){
			parent.addFlags(SUBTREECHANGED);
			parent = (InfoNode)parent.getParentNode();
		}			
	}
	public boolean hasCloseTag(){
		return (nf & CLOSETAG)  != 0;
	}
	// clears all flags in the subtree rooted at this node
	public void initChanges(){
		Node next,top;
		Node node = this;
		for (top = node;;){
			((InfoNode)node).removeFlags(ALL);
			// Pre-order walk without recursion, visiting only nodes under top and never top's
			// siblings. A node with no children clears just itself and returns.
			if ((next = node.getFirstChild()) != null) node = next; else
			 if (node == top) return; else
			 if ((next = node.getNextSibling()) != null) node = next; else{
				 for (next = null; next == null; ){
					 node = node.getParentNode();
					 // Climbing back up to top means the whole subtree has been visited.
					 if (node == top) return;
					 next = node.getNextSibling(); 
				 }
				 node = next;
			 }	
		}
	}
	public boolean isNodeChanged(){
		return	(nf & NODECHANGED) != 0;
	}
	public boolean isSubTreeChanged(){
		return (nf & SUBTREECHANGED) != 0;
	}
	public  void setCloseTag(){
		nf |=  CLOSETAG;
	}
	/**
	 * Unlike changeNode, this marks this node as well as its ancestors, and stops at the first one
	 * already marked.
	 */
	public void subTreeChanged(){
		InfoNode node = this;
		while (node != null && !node.isSubTreeChanged()){
			node.addFlags(SUBTREECHANGED); 
			node = (InfoNode)node.getParentNode();
		}
	}
	public void addFlags(byte add){
		nf |= add;
	}	    	
	public byte getFlags(){
		return nf;
	}
	public void removeFlags(byte rem){
		nf &= ~rem;
	}

}
