/*
 * An attribute node that calls changeNode on its owner node before each change to its value or
 * children, so the owner is flagged as changed and its ancestors as having a changed subtree. The
 * cast of ownerNode to InfoNode requires the owner to implement InfoNode.
 */
package org.melvador.html.dom;

import org.melvador.apache.xerces.dom.AttrImpl;
import org.melvador.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class AttrCEImpl extends AttrImpl{

	public AttrCEImpl(CoreDocumentImpl ownerDocument, String name) {
		super(ownerDocument, name);
	
	}
	protected AttrCEImpl() {
		super();	
	}

	// Attr Methods
	public Node insertBefore(Node newChild, Node refChild) throws DOMException{
		 ((InfoNode)ownerNode).changeNode();					 
		// The owner is flagged before delegating, so it stays flagged even if the insertion then
		// throws.
		return super.insertBefore(newChild,refChild); 
	}
	protected void makeChildNode(){
		((InfoNode)ownerNode).changeNode();
		super.makeChildNode();
	}
	public Node removeChild(Node oldChild) throws DOMException{
		 ((InfoNode)ownerNode).changeNode();
		return super.removeChild(oldChild); 
	}
	public Node replaceChild(Node newChild, Node oldChild) throws DOMException{
		 ((InfoNode)ownerNode).changeNode();		 				 			 
		return super.replaceChild(newChild,oldChild); 
	}	
	/**
	 * Only delegates; unlike setValue, it does not call changeNode itself.
	 */
	public void setNodeValue(String nodeValue) throws DOMException{
		super.setNodeValue(nodeValue);
	}	
	public void setValue(String value) throws DOMException{
		 ((InfoNode)ownerNode).changeNode();
		super.setValue(value);
	}
	public Node appendChild(Node newChild) throws DOMException{
		 ((InfoNode)ownerNode).changeNode();
		return super.appendChild(newChild);
	}		
}
