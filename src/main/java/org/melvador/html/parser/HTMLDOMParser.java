/*
 * A DOM parser set up for HTML through the NekoHTML configuration. It builds documents of the
 * factory's HTML document class, reports errors, leaves tags unbalanced and does not defer node
 * expansion. Its filter chain runs a tag closer and then the location recorder's proxy. The same
 * recorder is also installed as the DOM builder filter, so it sees both the XNI event stream and
 * each node as it is built.
 */
package org.melvador.html.parser;

import java.util.Stack;

import org.melvador.apache.xerces.parsers.DOMParser;
import org.melvador.apache.xerces.util.DefaultErrorHandler;
import org.melvador.apache.xerces.xni.XNIException;
import org.melvador.apache.xerces.xni.parser.XMLDocumentFilter;
import org.melvador.cyberneko.html.HTMLConfiguration;
import org.melvador.html.MelvadorHTMLException;
import org.melvador.html.document.DocumentFactory;
import org.w3c.dom.ls.LSParserFilter;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class HTMLDOMParser extends DOMParser {
	
    // recorder

	LocationRecorder recorder = new LocationRecorder();

	// constructors

	public HTMLDOMParser() {

		super(new HTMLConfiguration());

		try {
			setProperty("http://apache.org/xml/properties/dom/document-class-name", 
					DocumentFactory.getInstance().classHTMLDocument().getName());

			fConfiguration.setFeature("http://cyberneko.org/html/features/report-errors",true);
			((HTMLConfiguration)fConfiguration).setErrorHandler(new DefaultErrorHandler());
			// Nodes are built at once rather than deferred, so the builder filter set below
			// receives each one as it is created.
			setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);

			setFeature("http://cyberneko.org/html/features/balance-tags", false);

			HTMLTagCloser closer = new HTMLTagCloser();

			// The order matters: the recorder sees events after the closer has added any closing
			// tags.
			XMLDocumentFilter[] filters = {  closer,recorder.getFilterProxy() };
			setProperty("http://cyberneko.org/html/properties/filters", filters);

			setFilter(recorder);
		} catch(SAXNotRecognizedException e) {
			throw new MelvadorHTMLException(e);
		} catch(SAXNotSupportedException e) {
			throw new MelvadorHTMLException(e);
		}
	}

	// DOM

	public LSParserFilter getFilter() {
		return fDOMFilter;
	}

	public void setFilter(LSParserFilter filter) {
		fDOMFilter = filter;
		// The builder's skipped-element stack is created only if none exists yet.
		if(fSkippedElemStack == null)
			fSkippedElemStack = new Stack();
	}
	
	public void reset() throws XNIException {
		super.reset();
		// The builder keeps the first element from its filter while fRoot has no name; a name
		// that no element has makes it hand every element to the filter.
		fRoot.rawname = "";
	}

	public LocationRecorder getRecorder() {
		return recorder;
	}
	
}
