/*
 * Process-wide factory that gives each thread its own DocumentManager per resource id. The first
 * request for an id loads a MasterDocument, which is cached and shared by all threads. Each thread
 * then gets a manager built from that master and kept in a ThreadLocal, so later calls from the
 * same thread return the same manager. MasterDocument and DocumentManagerCE obtain their
 * DocumentManager and DocInfo through this factory, so a subclass installed with setInstance can
 * swap those types.
 */
package org.melvador.html.document;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.melvador.apache.xerces.xni.parser.XMLInputSource;
import org.melvador.html.dom.HTMLDocumentCEImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DocumentFactory {
	public static DocumentFactory instance = new DocumentFactory();
	// Both maps are shared by all ids, whose locks differ, so every access to them is synchronized.
	protected Map mapMasterDoc = Collections.synchronizedMap(new HashMap()); // <systemId,MasterDocument>
	// keyed by systemId, thread specific DocumentManager so each thread
	// only needs to create a copy of the master document once
	protected Map mapSystemId2Thread = Collections.synchronizedMap(new HashMap()); // systemId,ThreadLocal<DocumentManager>

	protected DocumentFactory() {
		super();
	}

	public static DocumentFactory getInstance() {
		return instance;
	}

	public static void setInstance(DocumentFactory instance) {
		DocumentFactory.instance = instance;
	}

	public DocumentManager docManFor(String systemId) {
		return docManFor(systemId, new XMLInputSource(null, systemId, null));
	}

	public DocumentManager docManFor(String resourceId, InputStream in) {
		XMLInputSource xis = new XMLInputSource(null, resourceId, null);
		xis.setByteStream(in);
		return docManFor(resourceId, xis);
	}

	public DocumentManager docManFor(String resourceId, XMLInputSource inp) {
		// Interning makes equal ids the same String object, so the synchronized block below
		// serializes callers for one id while other ids proceed in parallel.
		resourceId = resourceId.intern();

		DocumentManager docman;
		synchronized (resourceId) {
			ThreadLocal sysTL = (ThreadLocal) mapSystemId2Thread.get(resourceId);
			if (sysTL == null) {
				sysTL = new ThreadLocal();
				mapSystemId2Thread.put(resourceId, sysTL);
			}
			docman = (DocumentManager) sysTL.get();
			if (docman == null) {
				// lookup master doc
				MasterDocument master = (MasterDocument) mapMasterDoc.get(resourceId);
				if (master == null) {
					master = new MasterDocument();
					// Loading happens inside the lock, so a second thread asking for the same id
					// waits instead of parsing the input again.
					master.load(inp);
					mapMasterDoc.put(resourceId, master);
				}
				docman = master.createDocMan();
				sysTL.set(docman);
				((HTMLDocumentCEImpl)docman.getDocument()).setDocman(docman);
			}
		}
		return docman;
	}
	/**
	 * Reads the manager stored on the node's owning HTMLDocumentCEImpl, or on the node itself when
	 * it is the document.
	 */
	public DocumentManager docManFor(Node node)
	{
	    if(node instanceof Document)
	        return ((HTMLDocumentCEImpl)node).getDocman();
	    return ((HTMLDocumentCEImpl)node.getOwnerDocument()).getDocman();
	}

	public Class classHTMLDocument() {
		return HTMLDocumentCEImpl.class;
	}

	public DocInfo createDocInfo() {
		return new DocInfoNode();
	}

	public DocumentManager createDocumentManager() {
		return new DocumentManagerCE();
	}

}
