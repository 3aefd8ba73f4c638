package org.melvador.html.dom;

import org.melvador.apache.xerces.dom.CoreDocumentImpl;
import org.melvador.apache.xerces.dom.TextImpl;
import org.melvador.html.document.MasterNodeInfo;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextCEImpl extends TextImpl implements InfoNode {

	// constructors

	public TextCEImpl() { 
		// empty constructor
    } // <init>()

    public TextCEImpl(CoreDocumentImpl ownerDocument, String data) {
    	super(ownerDocument, data);
    }

	// MasterNodeInfo

	protected MasterNodeInfo masterInfo;

	public MasterNodeInfo getMasterNodeInfo() {
		return masterInfo;
	}

	public void setMasterNodeInfo(MasterNodeInfo mi) {
		masterInfo = mi;
	}

	// modifications mark the node as changed

    public void deleteData(int offset, int count) throws DOMException {
		// changeNode runs before the edit, so the node stays marked even if the super call throws.
		changeNode();
    	super.deleteData(offset, count);
    }

	public void insertData(int offset, String data) throws DOMException {
		changeNode();
		super.insertData(offset, data);
	}

	public void replaceData(int offset, int count, String data) throws DOMException {
		changeNode();
		super.replaceData(offset, count, data);
	}

	public Text replaceWholeText(String content) throws DOMException {
		changeNode();
		return super.replaceWholeText(content);
	}

	public void setNodeValue(String nodeValue) throws DOMException {
		changeNode();
		super.setNodeValue(nodeValue);
	}

    public Text splitText(int offset) throws DOMException {
		changeNode();
		return super.splitText(offset);
    }

	/**
	 * Bit flags: NODECHANGED means this node's data changed, SUBTREECHANGED means something in its
	 * subtree changed, and CLOSETAG means a close tag was recorded. initChanges clears all three.
	 */
	byte nodeFlags = 0;

	public void changeNode() {

		// Only the first edit propagates; ancestors were already marked then.
		if((nodeFlags & NODECHANGED) != 0)
			return;
		// else
		nodeFlags |= NODECHANGED;

		// propagate changes to the parents (elements)
		Node parent = getParentNode();
		// Stops at the first ancestor that already has SUBTREECHANGED, since everything above it was
		// marked at the same time. Every ancestor must implement InfoNode or the cast fails.
		while(parent != null && (((InfoNode)parent).getFlags() & SUBTREECHANGED) == 0) {
			((InfoNode) parent).addFlags(SUBTREECHANGED);
			parent = parent.getParentNode();
		}
	}

	public boolean hasCloseTag() {
		return (nodeFlags & CLOSETAG) != 0;
	}

	/**
	 * Clears the flags in document order over this node and its descendants, without recursion,
	 * and never leaves the subtree.
	 */
	public void initChanges() {
		Node node = this;
		Node topNode = this;
		while(true) {
			((InfoNode) node).removeFlags(ALL);

			Node nextChld = node.getFirstChild();
			if(nextChld != null) {
				node = nextChld;
				continue;
			}
			// never walk beyond the subtree rooted at this node
			Node nextSibl = node == topNode ? null : node.getNextSibling();
			if(nextSibl != null) {
				node = nextSibl;
				continue;
			}
			while(true) {
				if(nextSibl != null) {
					node = nextSibl;
					break;
				}
				if(node == topNode)
					return;
				node = node.getParentNode();
				if(node == topNode)
					return;
				nextSibl = node.getNextSibling();
			}
		}
	}

	public boolean isNodeChanged() {
		return (nodeFlags & NODECHANGED) != 0;
	}

	public boolean isSubTreeChanged() {
		return (nodeFlags & SUBTREECHANGED) != 0;
	}

	public void setCloseTag() {
		nodeFlags |= CLOSETAG;
	}

	/**
	 * Unlike changeNode, this also sets SUBTREECHANGED on this node itself.
	 */
	public void subTreeChanged() {
		// propagate changes to the parents (elements)
		InfoNode node = this;
		while(node != null && !node.isSubTreeChanged()) {
			node.addFlags(SUBTREECHANGED);
			node = (InfoNode)node.getParentNode();
		}
	}

	public void addFlags(byte flags) {
		nodeFlags |= flags;
	}

	public byte getFlags() {
		return nodeFlags;
	}

	public void removeFlags(byte flags) {
		nodeFlags &= ~flags;
	}
}
