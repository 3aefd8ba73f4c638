package org.melvador.html.util;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Helpers for filling a template's elements with text.
 */
public class DOMUtil {

	/**
	 * The first Text node below the node in document order, or null when there is none.
	 */
	public static Text findFirstText(Node node) {
		// The search is depth first: a child's subtree is searched before its next sibling.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE)
				return (Text) child;
			Text text = findFirstText(child);
			if (text != null)
				return text;
		}
		return null;
	}

	/**
	 * Puts the string into the node: into its first Text node, or into a new text node appended to
	 * it where it has none. Either way the change is marked on the working copy.
	 */
	public static void setTextChild(Node node, String text) {
		Text textNode = findFirstText(node);
		if (textNode != null)
			textNode.setData(text);
		else
			node.appendChild(node.getOwnerDocument().createTextNode(text));
	}
}
