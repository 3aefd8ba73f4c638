/*
 * Walks W3C DOM trees recursively through getFirstChild and getNextSibling to print them or check
 * them. Some methods compare two trees node by node. Others look for one Node or Attr object that
 * can be reached twice, for strings that are not interned, or for master info that fails its
 * check. Several methods get the node's DocumentManager from DocumentFactory and use its DocInfo
 * to show change flags, source tags and statistics. Most printers build their one-line node text
 * with printNode and format.
 */
package org.melvador.html.test;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;

import org.melvador.html.MelvadorHTMLException;
import org.melvador.html.document.DocInfo;
import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.MasterNodeInfo;
import org.melvador.html.dom.InfoNode;
import org.melvador.html.parser.HTMLTagCloser;
import org.melvador.html.util.DOMUtil;
import org.melvador.html.util.Replicator;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Debugging helpers to print, compare and check DOM trees.
 */
public class DOMTest {

	/**
	 * Decides whether two single nodes match; checkTreeEq only uses its verdict and does the tree
	 * walk itself.
	 */
	static NodeComparer comp = new NodeComparer();

	/**
	 * Returns true only if both trees have the same shape and comp accepts every node pair; a null
	 * on either side counts as a difference.
	 */
	public static boolean checkTreeEq(Node org, Node clone) {

		if (org == null || clone == null)
			return false;

		boolean eq;

		eq = comp.compare(org, clone);

		// Printed differences are node-level only; a missing child on one side makes the recursive
		// call return false without printing anything.
		if (!eq) {
			System.out.print("Difference :");
			printNode(org);
			System.out.print("    ");
			printNode(clone);
			System.out.println();
		}

		Node orgChild = org.getFirstChild();
		Node cloneChild = clone.getFirstChild();

		// Walks both child lists in step until both run out; when one list is shorter, its missing
		// entries are passed as null, which makes the result false.
		while (orgChild != null || cloneChild != null) {

			boolean thiseq = checkTreeEq(orgChild, cloneChild);
			// Uses &= rather than returning early, so the walk goes on and every difference gets
			// printed.
			eq &= thiseq;

			if (orgChild != null)
				orgChild = orgChild.getNextSibling();

			if (cloneChild != null)
				cloneChild = cloneChild.getNextSibling();
		}
		return eq;
	}

	/**
	 * Holds the nodes seen so far while a checkForSameNode walk runs; it is non-null only during
	 * the outermost call.
	 */
	public static HashSet map;

	/**
	 * Maps each Attr object seen during the walk to the first node that listed it.
	 */
	public static HashMap mapAttr;

	public static String checkForSameNodeS(Node node) {
		StringWriter sw = new StringWriter();
		checkForSameNode(node, new PrintWriter(sw));
		return sw.toString();
	}

	public static void checkForSameNode(Node node) {
		// Wraps System.out with autoflush, so each report line appears as soon as println is
		// called.
		checkForSameNode(node, new PrintWriter(System.out, true));
	}

	public static void checkForSameNode(Node node, PrintWriter out) {

		// outermost call: set up the seen-sets, run the walk, then reset them
		if (map == null) {

			map = new HashSet();
			mapAttr = new HashMap();

			// Recurses with the same arguments; now that map is non-null, this call does the real
			// walk.
			checkForSameNode(node, out);
			map = null;
			mapAttr = null;

			return;
		}

		// A node reached twice means one Node object sits at two places in the tree, or it is
		// listed twice as a child.
		if (map.contains(node)) {
			out.print("Node already in the tree ");
			printNode(node, out);
			out.println();
		} else
			map.add(node);

		if (node.getAttributes() != null) {
			NamedNodeMap at = node.getAttributes();
			for (int i = 0; i < at.getLength(); i++) {
				if (mapAttr.containsKey(at.item(i))) {
					out.print("Attr '" + at.item(i) + "' already in tree at node: ");
					printNode(node, out);
					out.print(" and ");
					Node other = (Node) mapAttr.get(at.item(i));
					printNode(other, out);
					// Prints true when the same node lists the Attr twice, and false when two
					// different nodes share it.
					out.println("  " + (node == other));
				} else
					mapAttr.put(at.item(i), node);
			}
		}

		Node child = node.getFirstChild();
		while (child != null) {
			checkForSameNode(child, out);
			child = child.getNextSibling();
		}
	}

	public static void outputTree(Node node, String indent) {

		System.out.print(indent);

		printNode(node);

		System.out.println();

		// The null check comes after the print, so a null node prints as "null" on its own line.
		if (node == null)
			return;

		Node child = node.getFirstChild();
		while (child != null) {
			outputTree(child, indent + " ");
			child = child.getNextSibling();
		}
	}

	public static void outputDoc(Node node) {
		outputTree(node.getOwnerDocument(), "");
	}

	public static void printNode(Node node) {
		// Wraps System.out without autoflush, so the explicit flush is needed for the text to
		// appear.
		PrintWriter out = new PrintWriter(System.out);
		printNode(node, out);
		out.flush();
	}

	public static void printNode(Node node, PrintWriter out) {

		if (node == null) {
			out.print("null");
			return;
		}

		out.print(node.getNodeName());

		// Prints either the attribute pairs or the node value, never both, so an element without
		// attributes shows only its name and an empty value.
		if (node.hasAttributes()) {
			NamedNodeMap nm = node.getAttributes();
			for (int i = 0; i < nm.getLength(); i++) {
				Attr at = (Attr) nm.item(i);
				out.print(" " + at.getNodeName() + "=" + at.getNodeValue());
			}
		} else {
			out.print(format(node.getNodeValue()));
		}
	}

	public static void printOrg(Node node, String indent) {

		// Requires a DocumentManager for the node; the open and close tags are cut from the
		// master's raw content using the node's MasterNodeInfo.
		DocumentManager man = DocumentFactory.getInstance().docManFor(node);

		System.out.print(indent + node.getNodeName() + "    ");

		MasterNodeInfo mi = man.getDocInfo().findMasterNodeInfo(node);

		if (mi == null) {
			System.out.println("*** no mi ***");
		} else {
			String openTag = format(mi.openTag(man.getMaster().getContent()));
			String closeTag = mi.hasCloseTag() ? format(mi.closeTag(man.getMaster().getContent())) : "";

			System.out.println(openTag + "     " + closeTag);
		}
		Node kid = node.getFirstChild();
		while (kid != null) {
			printOrg(kid, "  " + indent);
			kid = kid.getNextSibling();
		}
	}

	/**
	 * Prints the implementation class of each node, its attribute map and each attribute, indented
	 * two spaces per level.
	 */
	public static void printClasses(Node node, String indent) {

		System.out.print(indent + node.getClass().getName());

		if (node.getAttributes() != null) {
			NamedNodeMap ats = node.getAttributes();
			System.out.print("    " + ats.getClass().getName());

			for (int i = 0; i < ats.getLength(); i++) {
				System.out.print("   " + ats.item(i).getClass().getName());
			}
		}

		System.out.println();
		node = node.getFirstChild();
		while (node != null) {
			printClasses(node, "  " + indent);
			node = node.getNextSibling();
		}
	}

	public static void testIntern(Node node) {
		checkIntern(node.getNodeName());
		checkIntern(node.getNodeValue());

		NamedNodeMap attr = node.getAttributes();
		if (attr != null) {
			for (int i = 0; i < attr.getLength(); i++) {
				checkIntern(attr.item(i).getNodeName());
				checkIntern(attr.item(i).getNodeValue());
			}
		}

		Node child = node.getFirstChild();
		while (child != null) {
			testIntern(child);
			child = child.getNextSibling();
		}

	}

	/**
	 * Throws a MelvadorHTMLException with the string as message when s is not the same object as
	 * its interned copy; null passes.
	 */
	public static void checkIntern(String s) {
		if (s == null)
			return;
		if (s != s.intern())
			throw new MelvadorHTMLException(s);

	}

	public static void stats(Node node) {

		// varpar: [0] nodes changed, [1] subtrees changed, [2] total nodes, [3] max depth, [4] changed siblings
		int[] varpar = new int[] { 0, 0, 0, 0, 0 };
		// Holds one counter per depth from 0 to 49, filled by stats0.
		int[] depthLevels = new int[50];
		stats0(node, 0, varpar, depthLevels);
		int maxDepth = varpar[3];
		System.out.println("Total Node: " + varpar[2] + " Nodes changed: " + varpar[0] + " SubTrees changed: " + varpar[1] + " max Depth: "
				+ varpar[3] + "  change siblings: " + varpar[4]);

		System.out.println("DepthLevels:");
		for (int i = 0; i <= maxDepth; i++) {
			System.out.print(depthLevels[i] + "   ");
		}
		System.out.println();

		System.out.println("Distance to Bottom (minimal):");

		// The distance from a node to a leaf is never greater than the tree height, which equals
		// maxDepth, so maxDepth + 1 slots are enough.
		int[] distLevels = new int[maxDepth + 1];
		distBottom(node, distLevels, true);

		for (int i = 0; i < distLevels.length; i++) {
			System.out.print(distLevels[i] + "   ");
		}
		System.out.println();

		System.out.println("Distance to Bottom (maximal):");
		distLevels = new int[maxDepth + 1];
		distBottom(node, distLevels, false);
		for (int i = 0; i < distLevels.length; i++) {
			System.out.print(distLevels[i] + "   ");
		}
		System.out.println();

		// The array gives countIds one counter shared by all its recursive calls.
		System.out.println("ID-Attributes found: " + countIds(node, new int[] { 0 }));
	}

	static int countIds(Node node, int[] globalCounter) {
		// Counts a node once if it has an attribute named "id" or "ID", even if it has both.
		if (node.hasAttributes() && (node.getAttributes().getNamedItem("id") != null || node.getAttributes().getNamedItem("ID") != null)) {
			globalCounter[0]++;
		}

		node = node.getFirstChild();
		while (node != null) {
			countIds(node, globalCounter);
			node = node.getNextSibling();
		}

		// Only the outermost call's return value is the full total; inner calls return running
		// counts.
		return globalCounter[0];
	}

	/**
	 * A leaf gets 0, and an inner node gets the min (spath) or max over its children plus one;
	 * each node's value is counted in distLevels. Example: a node with one leaf child and one
	 * child whose only child is a leaf gets 1 for min and 2 for max.
	 */
	static int distBottom(Node node, int[] distLevels, boolean spath) {

		// Starts at 9999 so the first child's distance always wins the min, or at 0 for the max.
		int dist = spath ? 9999 : 0;
		node = node.getFirstChild();
		if (node != null) {
			while (node != null) {

				int dChild = distBottom(node, distLevels, spath);
				if (spath)
					dist = Math.min(dist, dChild);
				else
					dist = Math.max(dist, dChild);

				node = node.getNextSibling();
			}

			dist++;
		} else {
			dist = 0;
		}

		distLevels[dist]++;
		return dist;
	}

	/**
	 * Counts every node and its depth in one pass. It also counts nodes whose own content changed
	 * and nodes whose subtree changed, as DocInfo reports them.
	 */
	public static void stats0(Node node, int depth, int[] varpar, int[] depthLevels) {

		boolean serMustVisit = false;

		varpar[2]++;
		depthLevels[depth]++;

		if (depth > varpar[3])
			varpar[3] = depth;

		if (DocumentFactory.getInstance().docManFor(node).getDocInfo().isNodeChanged(node)) {
			varpar[0]++;
			serMustVisit = true;
		}

		if (DocumentFactory.getInstance().docManFor(node).getDocInfo().isSubTreeChanged(node)) {
			varpar[1]++;
			serMustVisit = true;
		}

		node = node.getFirstChild();
		while (node != null) {
			// Adds one per child of a node flagged as changed, so a changed node with 3 children
			// adds 3 to varpar[4].
			if (serMustVisit)
				varpar[4]++;
			stats0(node, depth + 1, varpar, depthLevels);
			node = node.getNextSibling();
		}
	}

	/**
	 * Pairs children and attributes by position and reports name and value strings that are not
	 * the same object.
	 */
	public static void testEq(Node master, Node doc) {

		checkEq(master.getNodeName(), doc.getNodeName());
		checkEq(master.getNodeValue(), doc.getNodeValue());

		NamedNodeMap attr1 = master.getAttributes();
		NamedNodeMap attr2 = doc.getAttributes();
		if (attr1 != null && attr2 != null) {
			for (int i = 0; i < attr1.getLength() && i < attr2.getLength(); i++) {
				checkEq(attr1.item(i).getNodeName(), attr2.item(i).getNodeName());
				checkEq(attr1.item(i).getNodeValue(), attr2.item(i).getNodeValue());
			}
		}

		Node child1 = master.getFirstChild();
		Node child2 = doc.getFirstChild();
		// Children beyond the shorter list have no counterpart and are not compared.
		while ((child1 != null) && (child2 != null)) {
			testEq(child1, child2);
			child1 = child1.getNextSibling();
			child2 = child2.getNextSibling();
		}
	}

	public static void checkEq(String s1, String s2) {
		if (s1 == null)
			return;
		// Compares by reference; the printed true or false shows whether the differing strings
		// still have equal content.
		if (s1 != s2)
			System.out.println(s1 + "" + s1.equals(s2));
	}

	public static void print(Node node, String indent) {

		String cstat = "";
		try {
			DocInfo di = DocumentFactory.getInstance().docManFor(node).getDocInfo();
			// The first character is '-' if the node itself changed and the second is '-' if its
			// subtree changed; '+' means unchanged.
			cstat = di.isNodeChanged(node) ? "-" : "+";
			cstat += di.isSubTreeChanged(node) ? "-" : "+";
		}
		catch (NullPointerException ex) {
		}

		System.out.print(indent + node.getNodeName());
		System.out.print("    " + cstat + "    " + DOMTest.format(node.getNodeValue()) + "  hash: " + Integer.toHexString(node.hashCode()));
		if (node.hasAttributes()) {
			if (node.getAttributes().getNamedItem("id") != null)
				System.out.print("      id = " + node.getAttributes().getNamedItem("id"));
		}

		System.out.println();

		Node child = node.getFirstChild();
		while (child != null) {
			print(child, indent + "  ");
			child = child.getNextSibling();
		}
	}

	/**
	 * Returns the full length, a colon, the first 20 characters with control characters dropped,
	 * and "#". Example: "ab\tc" gives "4:abc#"; the length still counts the tab.
	 */
	public static String format(String s) {
		if (s == null)
			return "";
		StringBuffer buf = new StringBuffer(23);
		buf.append(s.length() + ":");
		// at most 20 chars, control characters dropped
		for (int i = 0; i < 20 && i < s.length(); i++) {
			if (s.charAt(i) >= 0x20)
				buf.append(s.charAt(i));
		}
		return buf.toString() + "#";
	}

	public static void printInfo(HTMLTagCloser.Info info) {
		System.out.print(info.qname.rawname);
		System.out.print(" [ ");
		if (info.attributes != null) {
			for (int i = 0; i < info.attributes.getLength(); i++) {
				// Each attribute prints as prefix:localName:qName=value, with no separator between
				// attributes.
				System.out.print(info.attributes.getPrefix(i) + ":");
				System.out.print(info.attributes.getLocalName(i) + ":");
				System.out.print(info.attributes.getQName(i) + "=");
				System.out.print(info.attributes.getValue(i));
			}
		}
		System.out.print(" ] ");
		System.out.println();
	}

	public static void printStack(HTMLTagCloser.InfoStack st) {

		// Prints only the stack entries from index 0 up to top - 1.
		for (int i = 0; i < st.top; i++)
			printInfo(st.data[i]);
	}

	/**
	 * Every node in the tree must be an InfoNode for the cast to work; the walk stops and returns
	 * false at the first MasterNodeInfo whose check fails.
	 */
	public static boolean checkOrgs(Node node) {
		if (!((InfoNode) node).getMasterNodeInfo().check())
			return false;

		Node child = node.getFirstChild();
		while (child != null) {
			if (!checkOrgs(child))
				return false;

			child = child.getNextSibling();
		}
		return true;

	}

	public static void main(String[] args) throws Throwable {

		DocumentManager man = DocumentFactory.getInstance().docManFor("file:data/html/LocationEnter.html");

		HTMLInputElement upBut = (HTMLInputElement) man.lookup("update");

		Node parent = upBut.getParentNode();

		Node tut = parent.getOwnerDocument().createElement("TAG");

		// insertBefore on a node that is already in the tree moves it, so tut ends up just before
		// upBut.
		parent.appendChild(tut);
		parent.insertBefore(tut, upBut);
		upBut.setAttribute("name", "myname");

		Attr at = upBut.getAttributeNode("name");
		// Puts the Attr that belongs to upBut into tut's attribute map as well; checkForSameNode
		// then reports any Attr object that two elements share.
		tut.getAttributes().setNamedItem(at);
		parent.appendChild(tut);

		checkForSameNode(man.getDocument());

		outputTree(parent, "");

		System.exit(0);

		upBut.getParentNode().removeChild(upBut);
		upBut.setAttribute("name", "myname");
		upBut.setAttribute("myattr", "myAttrname");

		Replicator repca = new Replicator(man.lookup("calenTempl"));
		for (int i = 0; i < 10; i++) {

			print(man.lookup("calenLink"), "1");
			man.lookup("calenLink").setAttribute("href", "link" + i);
			print(man.lookup("calenLink"), "2");

			DOMUtil.setTextChild(man.lookup("calenLink"), "text" + i);
			print(man.lookup("calenLink"), "3");

			repca.replicate();

			print(man.lookup("calenLink"), "4");
		}

		print(man.lookup("calenLink"), "");
		repca.removeTemplate();

		System.out.println(checkTreeEq(man.getMaster().getMasterDoc(), man.getDocument()));

		man.repair(man.getDocument().getFirstChild());

		System.out.println(checkTreeEq(man.getMaster().getMasterDoc(), man.getDocument()));

	}

}
