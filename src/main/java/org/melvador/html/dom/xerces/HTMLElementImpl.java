package org.melvador.html.dom.xerces;

import java.util.Locale;

import org.melvador.html.dom.HTMLElementCEImpl;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;

/**
 * Base class of every HTML element that HTMLDocumentImpl creates. It extends HTMLElementCEImpl, so
 * every attribute change goes through its methods and marks the node changed.
 */
public class HTMLElementImpl extends HTMLElementCEImpl implements HTMLElement {

	public HTMLElementImpl(HTMLDocumentImpl ownerDocument, String tagName) {
		// Locale.ENGLISH keeps the upper-casing the same under any default locale, where a Turkish
		// locale would turn "i" into a dotted capital.
		super(ownerDocument, tagName.toUpperCase(Locale.ENGLISH));
	}

	public String getId() {
		return getAttribute("id");
	}

	public void setId(String id) {
		setAttribute("id", id);
	}

	public String getTitle() {
		return getAttribute("title");
	}

	public void setTitle(String title) {
		setAttribute("title", title);
	}

	public String getLang() {
		return getAttribute("lang");
	}

	public void setLang(String lang) {
		setAttribute("lang", lang);
	}

	public String getDir() {
		return getAttribute("dir");
	}

	public void setDir(String dir) {
		setAttribute("dir", dir);
	}

	public String getClassName() {
		return getAttribute("class");
	}

	public void setClassName(String className) {
		setAttribute("class", className);
	}

	/**
	 * The attribute value as an integer; a value that is no number gives 0.
	 */
	int getInteger(String value) {
		// Integer.parseInt throws NumberFormatException for null as well, so a null value also
		// gives 0, as does "12px".
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A boolean attribute is true when it is present.
	 */
	boolean getBinary(String name) {
		return getAttributeNode(name) != null;
	}

	void setAttribute(String name, boolean value) {
		// True is written as name="name", e.g. checked="checked". False removes the attribute, so
		// getBinary then returns false.
		if (value)
			setAttribute(name, name);
		else
			removeAttribute(name);
	}

	/**
	 * First letter upper case, the rest lower case: "rECT" becomes "Rect".
	 */
	String capitalize(String value) {
		// An empty value stays empty. A null value throws here, so callers go through
		// getCapitalized.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = i == 0 ? Character.toUpperCase(chars[i]) : Character.toLowerCase(chars[i]);
		return new String(chars);
	}

	String getCapitalized(String name) {
		String value = getAttribute(name);
		return value == null ? null : capitalize(value);
	}

	/**
	 * The nearest enclosing FORM element, or null.
	 */
	public HTMLFormElement getForm() {
		// The search starts at the parent, so a FORM element is never its own form.
		for (Node parent = getParentNode(); parent != null; parent = parent.getParentNode()) {
			if (parent instanceof HTMLFormElement)
				return (HTMLFormElement) parent;
		}
		return null;
	}
}
