package org.melvador.html.parser;

import org.melvador.apache.xerces.util.XMLAttributesImpl;
import org.melvador.apache.xerces.xni.Augmentations;
import org.melvador.apache.xerces.xni.NamespaceContext;
import org.melvador.apache.xerces.xni.QName;
import org.melvador.apache.xerces.xni.XMLAttributes;
import org.melvador.apache.xerces.xni.XMLLocator;
import org.melvador.apache.xerces.xni.XMLResourceIdentifier;
import org.melvador.apache.xerces.xni.XMLString;
import org.melvador.apache.xerces.xni.XNIException;
import org.melvador.cyberneko.html.HTMLElements;
import org.melvador.cyberneko.html.filters.DefaultFilter;

/**
 * Closes the tags that a page leaves open. A start tag of an empty element is passed on as one
 * emptyElement event; a start tag closes the open elements that it ends implicitly; an end tag
 * closes the open elements above its match, and is dropped when nothing matches. Nothing is
 * passed on before the first start tag, so that text stays in the first element's open tag, nor
 * after the end tag of HTML. At the end of the document every open element is closed. The closes
 * made up here carry no text of their own.
 */
public class HTMLTagCloser extends DefaultFilter {

	/**
	 * An open element: its name and attributes as the start tag gave them.
	 */
	public static class Info {
		public QName qname;
		public XMLAttributes attributes;

		public Info(QName qname, XMLAttributes attributes) {
			// The entry keeps its own copies because it stays on the stack after this call
			// returns, whatever later happens to the objects passed in.
			this.qname = new QName(qname);
			XMLAttributesImpl copy = new XMLAttributesImpl();
			QName name = new QName();
			// Null attributes give an empty list.
			for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
				attributes.getName(i, name);
				copy.addAttribute(new QName(name), attributes.getType(i), attributes.getValue(i));
			}
			this.attributes = copy;
		}
	}

	/**
	 * The open elements, outermost first; the entries below top are live.
	 */
	public static class InfoStack {
		/**
		 * top is the number of open elements; data[top - 1] is the innermost.
		 */
		public int top;
		public Info[] data = new Info[20];

		public void push(Info info) {
			if (top == data.length) {
				// The array doubles when full: 20, 40, 80.
				Info[] more = new Info[top * 2];
				System.arraycopy(data, 0, more, 0, top);
				data = more;
			}
			data[top++] = info;
		}

		public Info pop() {
			// Callers check top > 0 first. A popped entry stays in the array until it is
			// overwritten.
			return data[--top];
		}
	}

	protected InfoStack stack = new InfoStack();

	/** A start tag has been passed on. */
	protected boolean started;

	/** The end tag of HTML has been passed on. */
	protected boolean ended;

	protected boolean passing() {
		return started && !ended;
	}

	public void startDocument(XMLLocator locator, String encoding, NamespaceContext nscontext,
			Augmentations augs) throws XNIException {
		// Resetting here lets one filter parse several documents.
		stack.top = 0;
		started = false;
		ended = false;
		super.startDocument(locator, encoding, nscontext, augs);
	}

	public void startElement(QName element, XMLAttributes attributes, Augmentations augs)
			throws XNIException {
		// Start tags after the end of HTML are dropped.
		if (ended)
			return;
		HTMLElements.Element elem = HTMLElements.getElement(element.rawname);
		// The implied closes go out before the new element opens, so "<p>one<p>two" gives two
		// sibling P elements.
		closeImplied(elem);
		started = true;
		// An empty element such as BR or IMG is never pushed, so it gets no children and expects
		// no end tag.
		if (elem.isEmpty()) {
			super.emptyElement(element, attributes, augs);
		} else {
			stack.push(new Info(element, attributes));
			super.startElement(element, attributes, augs);
		}
	}

	public void emptyElement(QName element, XMLAttributes attributes, Augmentations augs)
			throws XNIException {
		if (ended)
			return;
		closeImplied(HTMLElements.getElement(element.rawname));
		started = true;
		super.emptyElement(element, attributes, augs);
	}

	/**
	 * Closes the innermost open elements as long as the new element ends them.
	 */
	protected void closeImplied(HTMLElements.Element elem) {
		// This stops at the first open element that the new one does not end.
		while (stack.top > 0
				&& elem.closes(HTMLElements.getElement(stack.data[stack.top - 1].qname.rawname).code))
			super.endElement(stack.pop().qname, null);
	}

	public void endElement(QName element, Augmentations augs) throws XNIException {
		// No end tag is passed on before the first start tag or after the end of HTML.
		if (!passing())
			return;
		int match = stack.top - 1;
		// The search runs from the innermost element outward and ignores case.
		while (match >= 0 && !stack.data[match].qname.rawname.equalsIgnoreCase(element.rawname))
			match--;
		// A stray end tag such as "</span>" with no open match is dropped.
		if (match < 0)
			return;
		// The elements above the match are closed first, with null augs. The real end tag and its
		// augs then go to the matched element, so "</ul>" stays with the UL after closing the open
		// LI.
		while (stack.top > match + 1)
			super.endElement(stack.pop().qname, null);
		stack.pop();
		super.endElement(element, augs);
		if (HTMLElements.getElement(element.rawname).code == HTMLElements.HTML)
			ended = true;
	}

	public void endDocument(Augmentations augs) throws XNIException {
		// Elements still open are closed innermost first. These closes carry no text.
		while (stack.top > 0)
			super.endElement(stack.pop().qname, null);
		super.endDocument(augs);
	}

	// before the first start tag and after the end of HTML, nothing else is passed on

	public void xmlDecl(String version, String encoding, String standalone, Augmentations augs)
			throws XNIException {
		if (passing())
			super.xmlDecl(version, encoding, standalone, augs);
	}

	public void doctypeDecl(String root, String publicId, String systemId, Augmentations augs)
			throws XNIException {
		if (passing())
			super.doctypeDecl(root, publicId, systemId, augs);
	}

	public void comment(XMLString text, Augmentations augs) throws XNIException {
		if (passing())
			super.comment(text, augs);
	}

	public void processingInstruction(String target, XMLString data, Augmentations augs)
			throws XNIException {
		if (passing())
			super.processingInstruction(target, data, augs);
	}

	public void characters(XMLString text, Augmentations augs) throws XNIException {
		if (passing())
			super.characters(text, augs);
	}

	public void ignorableWhitespace(XMLString text, Augmentations augs) throws XNIException {
		if (passing())
			super.ignorableWhitespace(text, augs);
	}

	public void startGeneralEntity(String name, XMLResourceIdentifier id, String encoding,
			Augmentations augs) throws XNIException {
		if (passing())
			super.startGeneralEntity(name, id, encoding, augs);
	}

	public void endGeneralEntity(String name, Augmentations augs) throws XNIException {
		if (passing())
			super.endGeneralEntity(name, augs);
	}

	public void startCDATA(Augmentations augs) throws XNIException {
		if (passing())
			super.startCDATA(augs);
	}

	public void endCDATA(Augmentations augs) throws XNIException {
		if (passing())
			super.endCDATA(augs);
	}
}
