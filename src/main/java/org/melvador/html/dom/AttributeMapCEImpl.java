package org.melvador.html.dom;

import java.util.Vector;

import org.melvador.apache.xerces.dom.AttributeMap;
import org.melvador.apache.xerces.dom.ElementImpl;
import org.melvador.apache.xerces.dom.NamedNodeMapImpl;
import org.melvador.apache.xerces.dom.NodeImpl;
import org.melvador.html.MelvadorHTMLException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
* An AttributeMap which marks its owner node as changed on every modification.
*/

public class AttributeMapCEImpl extends AttributeMap implements Cloneable  {
	public AttributeMapCEImpl(ElementImpl ownerNode, 
			NamedNodeMapImpl defaults){
				super(ownerNode,defaults);
			}

	/**
	 * Copies the nodes and every flag bit from src, so this map takes on src's state as it is.
	 */
	public void copyContent(AttributeMapCEImpl src) {
		// clone content
		cloneContent(src);
		// clone flags
		flags = src.flags;
	}

	protected Object clone() {
		AttributeMapCEImpl newmap = null;
		try {
			// super.clone copies the fields, including the nodes reference. cloneContent then
			// replaces the content with a copy of this map's content.
			newmap = (AttributeMapCEImpl) super.clone();
			newmap.cloneContent(this);
		} catch (CloneNotSupportedException e) {
			// Reported as MelvadorHTMLException.
			throw new MelvadorHTMLException("Internal error cloning ");
		}
		return newmap;

	}


	/**
 	* NON-DOM: creates a copy of this map for the given owner node.
 	*/
	public NamedNodeMapImpl cloneMap(NodeImpl ownerNode) {
		// The copy has no defaults map, whatever this map had.
		AttributeMapCEImpl newmap = new AttributeMapCEImpl((ElementImpl)ownerNode,null);

		// copy the HASDEFAULTS flag from this map
		if ((flags & HASDEFAULTS) != 0) {
			newmap.flags |= HASDEFAULTS;
		} else {
			newmap.flags &= ~HASDEFAULTS;
		}
		newmap.cloneContent(this);
		return newmap;
	} 

	/**
 	* Remove a node.
 	*/

	public Node removeNamedItem(String name) throws DOMException {
		((InfoNode)ownerNode).changeNode();
		return super.removeNamedItem(name);
	}
	/**
 	* Remove a node.
 	*/

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		((InfoNode)ownerNode).changeNode();
		return super.removeNamedItemNS(namespaceURI, localName);
	}


	/**
 	* Add a node.
 	*/	


	public Node setNamedItem(Node arg) throws DOMException {
		((InfoNode)ownerNode).changeNode();
		return super.setNamedItem(arg);
	}
	/**
 	* NS version of setNamedItem.
 	*/

	public Node setNamedItemNS(Node arg) throws DOMException {
		((InfoNode)ownerNode).changeNode();
		return super.setNamedItemNS(arg);
	}
	/**
 	* NON-DOM: Internal method to add or replace an item.
 	*/

	protected int addItem(Node arg) {
		((InfoNode)ownerNode).changeNode();
		// setNamedItem may also reach here. changeNode returns at once after its first call, so
		// repeated marking costs little.
		return super.addItem(arg);
	}	 

	protected Vector cloneMap(Vector list) {
		// The list argument is not used. Vector.clone is shallow, so both maps share the same node
		// objects.
		return (Vector)nodes.clone();
	}

	public void removeAll(){
		((InfoNode)ownerNode).changeNode();
		super.removeAll();
	}


	/**
     * NON-DOM: Internal method to remove an item.
     */
	protected void removeItem(int index) {
		((InfoNode)ownerNode).changeNode();
		super.removeItem(index);
	}
}
