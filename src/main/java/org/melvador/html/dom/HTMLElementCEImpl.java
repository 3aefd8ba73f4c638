/*
 * An element that flags itself as changed when its attributes, node value or text content are
 * edited. It flags itself and its ancestors as having a changed subtree when its child list is
 * edited. Its attribute map is an AttributeMapCEImpl, so edits made through the map also flag this
 * element. The flags live in nf and follow the InfoNode scheme.
 */
package org.melvador.html.dom;

import org.melvador.apache.xerces.dom.CoreDocumentImpl;
import org.melvador.html.document.MasterNodeInfo;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class HTMLElementCEImpl extends org.melvador.apache.xerces.dom.ElementImpl implements InfoNode {
    protected HTMLElementCEImpl(){
     super();
    }
	public HTMLElementCEImpl(CoreDocumentImpl ownerDoc, String name) {
		super(ownerDoc, name);
	}
	protected void init(){
			// Clears every flag; the document calls this right after creating an element.
			nf &= ~ALL;
	}
  /**
   * A no-op, so adjacent text children are never merged.
   */
  public void normalize(){};

  public void removeAttribute(String name) throws DOMException{
	 changeNode();
	 super.removeAttribute(name);
  }
  public Attr removeAttributeNode(Attr oldAttr) throws DOMException{
	changeNode();
	return super.removeAttributeNode(oldAttr);
  }
  public void setAttribute(String name, String value) throws DOMException{
	// Flags after delegating, so a call that throws leaves the element unmarked; the other
	// attribute setters flag first.
	super.setAttribute(name,value);
	changeNode();

  }
 public Attr setAttributeNode(Attr newAttr) throws DOMException{
  changeNode();
  return super.setAttributeNode(newAttr);
 }

  public void setIdAttribute(String name, boolean makeId){
    super.setIdAttribute(name,makeId);
    changeNode();
  }

  public void setIdAttributeNode(Attr at, boolean makeId){
   super.setIdAttributeNode(at,  makeId);
   changeNode();
   }    
  public Node  insertBefore(Node newChild, Node refChild) throws DOMException{
		// Inserting a node that already has a parent moves it out of that parent, so the old
		// parent's subtree is flagged too. The cast requires that parent to be an InfoNode.
		if (newChild.getParentNode() != null)
			 ((InfoNode)newChild.getParentNode()).subTreeChanged();
		subTreeChanged();	
		return super.insertBefore(newChild,refChild);
  }  
  public Node removeChild(Node oldChild) throws DOMException{
    // Flags this element and its ancestors; the removed child keeps its own flags.
    subTreeChanged();
    return super.removeChild(oldChild); 
  }
  public Node replaceChild(Node newChild, Node oldChild) throws DOMException{
		if (newChild.getParentNode() != null)
			 ((InfoNode)newChild.getParentNode()).subTreeChanged();
		subTreeChanged();	
		return super.replaceChild(newChild,oldChild);
  }
  public void setTextContent(String textContent) throws DOMException{
		changeNode();
	  super.setTextContent(textContent);
  }	
  public Node appendChild(Node newChild) throws DOMException{
      subTreeChanged();
      return super.appendChild(newChild);
  }		
	public void setNodeValue(String nodeValue) throws DOMException{
		changeNode();
       super.setNodeValue(nodeValue);       
	}	    
    protected void setupDefaultAttributes() {
        // Replaces the default attribute map so that setNamedItem, removeNamedItem and addItem
        // also call changeNode here.
        attributes = new AttributeMapCEImpl(this, getDefaultAttributes());
    }	
    /**
     * The Masterinfo of this node.
     */
    protected MasterNodeInfo masterInfo;    
	public MasterNodeInfo getMasterNodeInfo(){
	  return masterInfo;
	}
	
	public void setMasterNodeInfo(MasterNodeInfo info){
	  masterInfo = info;
	}
	byte nf = 0; 
	public void changeNode(){
		// As in the document: once NODECHANGED is set, further edits skip the ancestor walk
		// entirely.
		if ((nf & NODECHANGED) != 0) return;  
		nf |=  NODECHANGED;
		InfoNode parent = (InfoNode)getParentNode();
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
			if ((next = node.getFirstChild()) != null) node = next; else
			 if (node == top) return; else
			 if ((next = node.getNextSibling()) != null) node = next; else{
				 for (next = null; next == null; ){
					 node = node.getParentNode();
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
	 * With body under html under the document, if html is already marked, only body gets
	 * SUBTREECHANGED and the walk stops.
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
