package org.melvador.html.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.melvador.html.dom.InfoNode;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Map-backed DocInfo. Every non-null node passed in must be an InfoNode, because each method casts
 * to it.
 */
public class DocInfoNode implements DocInfo {
	/**
	 * Maps each master node to its work node; filled by matchUp.
	 */
	Map m2n = new HashMap(1000);
	HashMap remCloseTag = new HashMap(50);
	HashMap sym = new HashMap(50);
	HashMap info = new HashMap(1000);

	/**
	 * @see org.melvador.html.document.DocInfo#initChanges(org.w3c.dom.Node)
	 */
	public void initChanges(Node doc) {
		((InfoNode) doc).initChanges();
	}

	/**
	 * @see org.melvador.html.document.DocInfo#isNodeChanged(org.w3c.dom.Node)
	 */
	public boolean isNodeChanged(Node node) {
		return ((InfoNode) node).isNodeChanged();
	}

	/**
	 * @see org.melvador.html.document.DocInfo#isSubTreeChanged(org.w3c.dom.Node)
	 */
	public boolean isSubTreeChanged(Node node) {
		return ((InfoNode) node).isSubTreeChanged();
	}

	public void addCloseTag(Node node, int start, int end) {
		// The first close tag recorded for a node also flags the node itself. getCloseTags can
		// then skip the map for unflagged nodes. A null node is stored without a flag.
		ArrayList clTags = (ArrayList) remCloseTag.get(node);
		if (clTags == null) {
			if (node != null)
				((InfoNode) node).setCloseTag();
			clTags = new ArrayList(10);
			remCloseTag.put(node, clTags);
		}
		// Each entry is an {start, end} pair, kept in insertion order.
		clTags.add(new int[] { start, end });
	}

	public ArrayList getCloseTags(Node n) {
		// Unflagged nodes return null without a map lookup. A null node always goes to the map.
		if (n != null && !((InfoNode) n).hasCloseTag())
			return null;
		return (ArrayList) remCloseTag.get(n);
	}

	/**
	 * Clears only the map. Flags already set on nodes stay, so later lookups for them fall through
	 * to null.
	 */
	public void resetSer() {
		remCloseTag.clear();
	}

	/**
	 * @see org.melvador.html.document.DocInfo#findWorkNode(org.w3c.dom.Node)
	 */
	public Node findWorkNode(Node master) {
		return (Node) m2n.get(master);
	}

	public void matchUp(Node master, Node work) {
		// The work node shares the master's MasterNodeInfo object, so its offsets are read from
		// the master's content.
		m2n.put(master, work);
		((InfoNode) work).setMasterNodeInfo(((InfoNode) master)
				.getMasterNodeInfo());
	}

	/**
	 * Clears pairings, close tags and symbols before a fresh copy is paired.
	 */
	public void init() {
		m2n.clear();
		remCloseTag.clear();
		sym.clear();
	}

	/**
	 * Restores one node's own state from its master: attributes if either of them has any,
	 * otherwise the node value. Children are left to the caller.
	 */
	public Node repairNode(Node masterNode, Node node) {
		if (masterNode.hasAttributes() || node.hasAttributes()) {
			// make attributes match those of the master node
			NamedNodeMap sa = masterNode.getAttributes();
			NamedNodeMap da = node.getAttributes();
			// Two-index merge that relies on both maps listing attributes in the same name order.
			// Example: master {a,c} and copy {b,c}. Since a<b, a is added and j moves to b. Since
			// c>b, b is removed, and i-- retries c, which then matches.
			for (int i = 0, j = 0; i < sa.getLength(); i++) {
				Attr attrSrc = (Attr) sa.item(i);
				Attr attrDst = (Attr) da.item(j);
				String valSrc = attrSrc.getValue();
				if (attrDst == null) {
					// more attrs in the master, add the missing one
					attrDst = node.getOwnerDocument().createAttribute(attrSrc.getName());
					attrDst.setValue(valSrc);
					da.setNamedItem(attrDst);
					j++;
				} else if (attrSrc.getName() == attrDst.getName()) {
					// same attribute, restore the value if changed
					String valDst = attrDst.getValue();
					if (!valSrc.equals(valDst)) {
						attrDst.setValue(valSrc);
					}
					j++;
				} else {
					int cmp = attrSrc.getName().compareTo(attrDst.getName());
					if (cmp < 0) {
						attrDst = node.getOwnerDocument().createAttribute(
								attrSrc.getName());
						attrDst.setValue(valSrc);
						da.setNamedItem(attrDst);
						j++;
					} else if (cmp == 0) {
						attrDst.setValue(valSrc);
						j++;
					} else {
						da.removeNamedItem(attrDst.getName());
						i--;
					}
				}
			}
			// Anything still beyond the master's count after the merge is extra in the copy.
			// Trailing items are dropped until the counts match.
			while (sa.getLength() < da.getLength()) {
				da.removeNamedItem(da.item(da.getLength() - 1).getNodeName());
			}

			return node; // my children will be taken care of
		} else {
			node.setNodeValue(masterNode.getNodeValue());
			return node;
		}
	}

	/**
	 * @see org.melvador.html.document.DocInfo#findSymbol(java.lang.String)
	 */
	public Element findSymbol(String name) {
		return (Element) sym.get(name);
	}

	public void makeSymTab(Map masterSym) {
		for (Iterator it = masterSym.entrySet().iterator(); it.hasNext();) {
			Map.Entry ent = (Map.Entry) it.next();
			// Each master id maps to the work node paired with that master element. This must run
			// after matchUp has covered the tree, otherwise the value is null.
			sym.put(ent.getKey(), m2n.get(ent.getValue()));
		}

	}

	/**
	 * @see org.melvador.html.document.DocInfo#findMasterNodeInfo(org.w3c.dom.Node)
	 */
	public MasterNodeInfo findMasterNodeInfo(Node workNode) {
		return ((InfoNode) workNode).getMasterNodeInfo();
	}

	/**
	 * @see org.melvador.html.document.DocInfo#findMasterNode(org.w3c.dom.Node)
	 */
	public Node findMasterNode(Node n) {
		// A node added in the current pass has no MasterNodeInfo, and so no master node.
		MasterNodeInfo mi = ((InfoNode) n).getMasterNodeInfo();
		return mi == null ? null : mi.getMasterNode();
	}

	/**
	 * Keeps all maps; init is what clears them.
	 */
	public void reset()
	{
		
	}
}
