package org.melvador.html.dom;

import org.melvador.apache.xerces.dom.CommentImpl;
import org.melvador.apache.xerces.dom.CoreDocumentImpl;
import org.melvador.html.document.MasterNodeInfo;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Comment node that records its own edits in nf. The CharacterData mutators mark the node before
 * delegating to super.
 */
public class CommentCEImpl extends CommentImpl implements InfoNode {


	public CommentCEImpl(CoreDocumentImpl ownerDoc, String data) {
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

	/**
	 * This method is from CharacterData 
	 * Remove a range of 16-bit units from the node.
	 */
	public void deleteData(int offset, int count) throws DOMException {
		// Marked before delegating, so the node counts as changed even if super throws for an
		// out-of-range offset or count.
		changeNode();
		super.deleteData(offset,count);
	}
	/**
	 * This method is from CharacterData 
	 * Insert a string at the specified 16-bit unit offset.
	 */

	public void insertData(int offset, String data) throws DOMException {
		changeNode();
		super.insertData(offset,data);
	}

	/**
	 * This method is from CharacterData 
	 * Replace the characters starting at the specified 16-bit unit offset
	 * with the specified string.
	 */

	public void replaceData(int offset, int count, String data) 
	throws DOMException {
		changeNode();
		super.replaceData(offset,count,data);
	}



	/**
	 * This method is from Node 
	 * Sets the node value of this node as a String. 
	 */
	public void setNodeValue(String nodeValue) 
	throws DOMException {
		changeNode();
		super.setNodeValue(nodeValue); 
	}

	byte nf = 0; 
	public void changeNode(){
		// This repeated call returns at once, leaving the ancestors untouched.
		if ((nf & NODECHANGED) != 0) return;  
		nf |=  NODECHANGED;
		InfoNode parent = (InfoNode)getParentNode();
		// Every ancestor must implement InfoNode. The walk ends at the root or at the first
		// ancestor already marked.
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
		// Iterative pre-order walk over this node's subtree. It also clears CLOSETAG, since ALL
		// includes it.
		for (top = node;;){
			((InfoNode)node).removeFlags(ALL);
			if ((next = node.getFirstChild()) != null) node = next; else
			 if (node == top) return; else
			 if ((next = node.getNextSibling()) != null) node = next; else{
				 for (next = null; next == null; ){
					 node = node.getParentNode();
					 // Stops on returning to top, so no node outside the subtree is cleared.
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
	 * Marks this comment and its ancestors with SUBTREECHANGED, stopping at the first node that
	 * already has it.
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
