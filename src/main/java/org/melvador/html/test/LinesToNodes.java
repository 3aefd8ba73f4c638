/*
 * Parses data/html/cv.html with a DOMParser subclass that also implements XMLDocumentHandler. main
 * builds an instance and calls process, which passes inFile to parse. Every handler callback here
 * has an empty body, so any event delivered to this object's callbacks is dropped, and
 * getDocumentSource reports no source.
 */
package org.melvador.html.test;

import org.melvador.apache.xerces.xni.Augmentations;
import org.melvador.apache.xerces.xni.NamespaceContext;
import org.melvador.apache.xerces.xni.QName;
import org.melvador.apache.xerces.xni.XMLAttributes;
import org.melvador.apache.xerces.xni.XMLDocumentHandler;
import org.melvador.apache.xerces.xni.XMLLocator;
import org.melvador.apache.xerces.xni.XMLResourceIdentifier;
import org.melvador.apache.xerces.xni.XMLString;
import org.melvador.apache.xerces.xni.XNIException;
import org.melvador.apache.xerces.xni.parser.XMLDocumentSource;
import org.melvador.cyberneko.html.parsers.DOMParser;

public class LinesToNodes extends DOMParser implements
		XMLDocumentHandler {

	/**
	 * Relative path, resolved against the working directory when parse is called.
	 */
	String inFile = "data/html/cv.html";
	/**
	 * Windows-style path written with escaped backslashes.
	 */
	String outFile = "\\Download\\sample\\output.html";
	XMLLocator locator;

	public LinesToNodes() {
	}

	public static void main(String[] args) throws Throwable {
		LinesToNodes parser = new LinesToNodes();
		parser.process();

	}

	/**
	 * Any parse error propagates out of main, since both methods declare throws Throwable.
	 */
	public void process() throws Throwable {

		parse(inFile);

	}

	/**
	 * Text content reaching this callback is discarded.
	 */
	public void characters(XMLString text, Augmentations augs)
		throws XNIException {
	}

	public void comment(XMLString text, Augmentations augs) throws XNIException {
	}

	public void doctypeDecl(String rootElement, String publicId, String systemId, Augmentations augs)
			throws XNIException {
	}

	public void emptyElement(
		QName element,
		XMLAttributes attributes,
		Augmentations augs)
		throws XNIException {
	}

	public void endCDATA(Augmentations augs) throws XNIException {
	}

	public void endDocument(Augmentations augs) throws XNIException {
	}

	public void endElement(QName element, Augmentations augs)
		throws XNIException {
	}

	public void endGeneralEntity(String name, Augmentations augs)
		throws XNIException {
	}

	public void endPrefixMapping(String prefix, Augmentations augs)
		throws XNIException {
	}

	/**
	 * Returning null means no upstream source is reported for this handler.
	 */
	public XMLDocumentSource getDocumentSource() {
		return null;
	}

	public void ignorableWhitespace(XMLString text, Augmentations augs)
		throws XNIException {
	}

	public void processingInstruction(String target, XMLString data, Augmentations augs)
		throws XNIException {
	}

	/**
	 * Ignores the source, in line with getDocumentSource returning null.
	 */
	public void setDocumentSource(XMLDocumentSource source) {
	}

	public void startCDATA(Augmentations augs) throws XNIException {
	}

	/**
	 * The locator parameter shadows the locator field and is not stored.
	 */
	public void startDocument(
		XMLLocator locator,
		String encoding,
		NamespaceContext namespaceContext,
		Augmentations augs)
		throws XNIException {
	}

	public void startElement(
		QName element,
		XMLAttributes attributes,
		Augmentations augs)
		throws XNIException {
	}

	public void startGeneralEntity(
		String name,
		XMLResourceIdentifier identifier,
		String encoding, 
		Augmentations augs)
		throws XNIException {
	}

	public void startPrefixMapping(String prefix, String uri, Augmentations augs)
		throws XNIException {
	}

	public void textDecl(String version, String encoding, Augmentations augs)
		throws XNIException {
	}

	public void xmlDecl(String version, String encoding, String standalone, Augmentations augs)
			throws XNIException {
	}
}
