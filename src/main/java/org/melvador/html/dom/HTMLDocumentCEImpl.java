/*
 * A DOM document whose factory methods create change-tracking nodes: initialized elements, text,
 * comments, CDATA sections, and attributes with lower-cased names. The document itself takes part
 * in the InfoNode flag scheme as the root that ancestor walks stop at. getElementById goes through
 * an attached DocumentManager. The html, head, body and title elements are found by scanning
 * direct children for the matching HTML interface.
 */
package org.melvador.html.dom;

import java.util.Locale;

import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.MasterNodeInfo;
import org.melvador.html.dom.xerces.HTMLDocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLHeadElement;
import org.w3c.dom.html.HTMLHtmlElement;
import org.w3c.dom.html.HTMLTitleElement;

/** 
 * An implementation of a DOM Document with changed nodes, attributes, text
 * and comment which manages its own masterinfo data structure.
 */
public class HTMLDocumentCEImpl extends HTMLDocumentImpl implements InfoNode {
	protected boolean systemMode;

	/**
	 * A shallow clone is an empty document. A deep clone imports and appends each top-level child.
	 * systemMode, masterInfo, docman and the flags are not copied, so the clone starts with its
	 * own defaults.
	 */
	public Node cloneNode(boolean deep) {
		HTMLDocumentImpl clone = new HTMLDocumentCEImpl();
		if (deep) {
			for (Node node = getFirstChild(); node != null; node = node.getNextSibling()) {
				clone.appendChild(clone.importNode(node, true));
			}
			return clone;
		}

		return clone;

	}

	public Element createElement(String tagName)throws DOMException{
		// The cast requires the parent factory to return an HTMLElementCEImpl. init clears its
		// flags so that a newly created element starts out unchanged.
		HTMLElementCEImpl el = (HTMLElementCEImpl)super.createElement(tagName);
		el.init();
		return el;
	}
	public CDATASection createCDATASection(String data) throws DOMException {
		return new CDATASectionCEImpl(this,data);
	}
	public Comment createComment(String data) {
		return new CommentCEImpl(this,data);
	}
	public Text createTextNode(String data) {
		return new TextCEImpl(this,data);
	}

	public boolean isSystemMode() {
		return systemMode;
	}

	/**
	 * Sets the system mode flag of this document.
	 * @param systemMode the new system mode
	 */
	public void setSystemMode(boolean systemMode) {
		this.systemMode = systemMode;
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
	 * namespaceURI and localpart are ignored. The qualified name is lower-cased with
	 * Locale.ENGLISH, so "ID" becomes "id" whatever the default locale is.
	 */
	public Attr createAttributeNS(
			String namespaceURI,
			String qualifiedName,
			String localpart)  throws DOMException {
		return new AttrCEImpl(this,qualifiedName.toLowerCase(Locale.ENGLISH));
	}
	public Attr createAttributeNS(
			String namespaceURI,
			String qualifiedName)  throws DOMException {
		return new AttrCEImpl(this,qualifiedName.toLowerCase(Locale.ENGLISH));
	}
	public Attr createAttribute(String name)throws DOMException {
		return new AttrCEImpl(this,name.toLowerCase(Locale.ENGLISH));
	}
	/**
	 * A bit set made from NODECHANGED, SUBTREECHANGED and CLOSETAG.
	 */
	byte nf = 0; 
	/**
	 * Returns at once if already marked. Otherwise it sets SUBTREECHANGED on each ancestor and
	 * stops at the first ancestor already carrying it, because everything above that one was
	 * marked earlier. For the document itself the parent is null, so only NODECHANGED is set.
	 */
	public void changeNode(){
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
		// An iterative preorder walk: it descends to the first child, otherwise moves to the next
		// sibling, otherwise climbs until an ancestor has a sibling. It ends on getting back to
		// top. Every node in the subtree must implement InfoNode, or the cast fails.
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
	 * Unlike changeNode, this also marks the starting node with SUBTREECHANGED, and then climbs
	 * until it meets an already marked node.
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
	/**
	 * Ids are resolved only through docman, so setDocman must be called first.
	 */
	public Element getElementById(String elementId) {
		return docman.lookup(elementId);
	}
	protected DocumentManager docman;	   
	public DocumentManager getDocman(){
		return docman;
	}
	public void setDocman(DocumentManager manager){
		docman =manager;
	}
	/**
	 * Returns the first direct child implementing HTMLHtmlElement, or null if there is none.
	 */
	public Element getDocumentElement() {
		Node child = getFirstChild();
		Node theHTML = null;
		while (child != null){
			if (child instanceof HTMLHtmlElement){
				theHTML = child;
				break;
			}
			child = child.getNextSibling();
		}
		return (Element)theHTML;
	}
	/**
	 * Only direct children of the html element are searched.
	 */
	public HTMLElement getHead(){
		Element html = getDocumentElement();
		if(html == null) return null;
		Node child = html.getFirstChild();
		Node theHead = null;
		while (child != null){
			if (child instanceof HTMLHeadElement){
				theHead = child;
				break;
			}
			child = child.getNextSibling();
		}
		return (HTMLElement)theHead;
	}
	public String getTitle(){
		Node head = getHead();
		// An empty string is returned both when there is no head and when the head has no title.
		if (head == null) return "";
		Node child = head.getFirstChild();
		while (child != null){
			if (child instanceof HTMLTitleElement){
				return ((HTMLTitleElement)child).getText();
			}
			child = child.getNextSibling();
		}
		return "";
	}
	/**
	 * Only the first title in the head is updated. Nothing is created if the head or the title is
	 * absent.
	 */
	public void setTitle(String newTitle){
		Node head = getHead();
		if (head == null) return;
		Node child = head.getFirstChild();
		while (child != null){
			if (child instanceof HTMLTitleElement){
				 ((HTMLTitleElement)child).setText(newTitle);
				 break;
			}
			child = child.getNextSibling();
		}
		return;
	}
	public HTMLElement getBody(){
		Element html = getDocumentElement();
		if(html == null) return null;
		Node child = html.getFirstChild();
		Node theBody = null;
		while (child != null){
			if (child instanceof HTMLBodyElement){
				theBody = child;
				break;
			}
			child = child.getNextSibling();
		}
		return (HTMLElement)theBody;
	}
	/**
	 * An existing body is replaced in place. Otherwise the new body is appended to the html
	 * element, which must exist.
	 */
	public void setBody(HTMLElement newBody){
		Node oldBody = getBody();
		if (oldBody != null) oldBody.getParentNode().replaceChild(newBody,oldBody);
		else getDocumentElement().appendChild(newBody);
	}
}
