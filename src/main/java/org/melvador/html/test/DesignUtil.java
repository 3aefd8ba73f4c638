/*
 * Loads an HTML document from the URL given as the first argument, or from a default file, and
 * prints one Java String constant for each id attribute. The walk prints an indented tree of
 * id-bearing elements and collects the id values in a static list. The list is then sorted and
 * turned into constant declarations.
 */
package org.melvador.html.test;

import java.util.ArrayList;
import java.util.Collections;

import org.melvador.html.document.DocumentFactory;
import org.melvador.html.document.DocumentManager;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utility Class that prints the id attributes of a document and
 * generates Java constants for them.
 */

public class DesignUtil {


	/**
	 * Filled by printIdTree; constants sets it to a new list first, so printIdTree needs constants
	 * to have run before it.
	 */
	static ArrayList ids;

	public static void main(String[] args) {
		
		DocumentManager man;
		
		if(args.length==0)
			man = DocumentFactory.getInstance().docManFor("file:data/html/fondsfinder-result.html");
		else
			man= DocumentFactory.getInstance().docManFor(args[0]);
		
		Document doc = man.getDocument();
		System.out.println ( constants ( doc, "JID_") );

	}
	public static void printIdTree(Node node, String prefix,String indent ) {
	
		if (node.hasAttributes()) {
			Attr idAttr = (Attr) node.getAttributes().getNamedItem("id");
			if (idAttr != null) {
				String idname = prefix + idAttr.getValue().toUpperCase();
				ids.add(idAttr.getValue());
				System.out.println(indent+idname + " : " + node.getNodeName() + " id=" + idAttr.getValue());
				// Indent grows only below elements that carry an id, so the depth shown counts
				// id-bearing ancestors only.
				indent = ".." + indent;
			}
		}

		node = node.getFirstChild();
		while (node != null) {
			printIdTree(node, prefix, indent);
			node = node.getNextSibling();
		}

	}

	public static String constants(Node node, String prefix) {
		ids = new ArrayList();
		printIdTree(node, prefix, "");

		String id;
		StringBuffer code = new StringBuffer(100);
		Collections.sort(ids);

		for (int i = 0; i < ids.size(); i++) {
			id = (String) ids.get(i);

			String idname = prefix + id.toUpperCase();

			code.append("\tpublic final static String ");

			code.append(idname);
			// pad the name to align the assignments
			code.append("                            ".substring(Math.min(idname.length(), 26)));

			code.append(" = ");

			// Each declaration ends with a carriage return only; repeated id values give repeated
			// lines.
			code.append("\"" + id + "\";" + '\r');
		}

		return code.toString();
	}

} // class
