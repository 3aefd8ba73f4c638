package org.melvador.html.document;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.melvador.apache.xml.serialize.OutputFormat;
import org.melvador.html.MelvadorHTMLException;
import org.melvador.html.dom.HTMLDocumentCEImpl;
import org.melvador.html.serialize.HTMLSerializer;
import org.melvador.html.serialize.OriginalWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Owns one working copy of a master document. It serializes that copy and afterwards restores it
 * to the master's state for the next use.
 */
public class DocumentManagerCE implements DocumentManager {
	protected HTMLSerializer serializer;
	protected OriginalWriter orgWriter = new OriginalWriter(this);
	MasterDocument master;
	Document doc;
	DocInfo docinfo;
	protected Writer writer;
	
	
	public DocumentManagerCE() {
		super();
	}

	/**
	 * @see org.melvador.html.document.DocumentManager#init(org.melvador.html.document.MasterDocument)
	 */
	public void init(MasterDocument master) {
		this.master = master;
		docinfo = DocumentFactory.getInstance().createDocInfo();
		setSerializer(new HTMLSerializer(new OutputFormat("html",
                master.getInputSource().getEncoding(), false)));
	}

	/**
	 * @return Returns the serializer.
	 */
	public HTMLSerializer getSerializer() {
		return serializer;
	}

	/**
	 * @param serializer
	 *            The serializer to set.
	 */
	public void setSerializer(HTMLSerializer serializer) {
		this.serializer = serializer;
	}

	/**
	 * @return Returns the master.
	 */
	public MasterDocument getMaster() {
		return master;
	}

	public Document getDocument() {
		return doc;
	}

    /**
     * Serialize the given element into a string.
     */
	public String serialize(Element elem, boolean repair) {
		docinfo.resetSer();// need to do each time when the serialization
		// process starts
		Node masterNode = docinfo.findMasterNode(elem);
		postWorkChange(masterNode, elem);
		orgWriter.reset();// forget about output of original parts from
		// previous serializations
		StringWriter stWriter = new StringWriter(2000);
		serializer.setOutputCharStream(stWriter);
		try {
    		serializer.serialize(elem);
		} catch (IOException e) {
			// Wrapped because this method declares no IOException.
			throw new MelvadorHTMLException(e);
		}
        // Emits original text not yet written, after the tree walk has finished.
        orgWriter.outputLeftovers();
		// Restoring and clearing change flags here lets the next serialization start from the
		// master state.
		if (repair) {
			// restore the sub tree to the state of the master
			if (masterNode != null)
				repair(masterNode, elem);
			
			docinfo.initChanges(elem);
		}
		preWorkChange(elem);
		return stWriter.toString();
	}

	public void serialize(Writer writer) throws IOException {
		serializer.setOutputCharStream(writer);
		this.writer = writer;
		serialize();
	}

	public void serialize(OutputStream output) throws IOException {
		serializer.setOutputByteStream(output);
		serialize();
	}

	protected void serialize() throws IOException {
		docinfo.resetSer();// need to do each time when the serialization
		// process starts
		postWorkChange(master.masterDoc, doc);

		orgWriter.reset();// forget about output of original parts from
		// previous serializations
		try {
			serializer.serialize(doc);
			orgWriter.outputLeftovers();
		} finally {
			// Whole-document serialization always restores and resets, also when writing fails,
			// so the manager can serve the next request.
			repair(master.masterDoc, doc);
			reset();
		}
	}

	public void reset() {
		// The working copy is built lazily, on the first reset.
		if (doc == null)
			freshCopy();
		serializer.resetSerializer();
		docinfo.reset();
		preWorkChange(doc);
		docinfo.initChanges(doc);
	}

	/**
	 * normalize the subtree starting from the given node. Undo all that was
	 * done to it since it was copied from the master
	 * 
	 * @param brokenSubTree -
	 *            broken sub tree
	 */
	public void repair(Node brokenSubTree) {
		Node orgBroken;
		// The document's MasterNodeInfo has no master node set, so the master document is taken
		// directly.
		if (brokenSubTree == getDocument())
			orgBroken = getMaster().getMasterDoc();
		else
			orgBroken = docinfo.findMasterNode(brokenSubTree);
		if (orgBroken == null)
			throw new MelvadorHTMLException(
					"Can't fix a a node which has no master node: "
							+ brokenSubTree);
		postWorkChange(orgBroken, brokenSubTree);
		repair(orgBroken, brokenSubTree);
		preWorkChange(brokenSubTree);
		docinfo.initChanges(brokenSubTree);
	}

	/**
	 * No-op hook, run after serialization and repair. postWorkChange runs before them.
	 */
	public void preWorkChange(Node workNode) {
	}

	/**
	 * Walks master children in order. Each paired work node is moved into place if a different
	 * node sits there, then repaired recursively. Work children left after the last master child
	 * are removed.
	 */
	protected Node repair(Node masterNode, Node node) {
		// Unchanged subtrees skip the child walk; the node's own change is still checked below.
		if (docinfo.isSubTreeChanged(node)) {
			Node child = node.getFirstChild();
			Node masterChild = masterNode.getFirstChild();
			while (masterChild != null) {
				Node supposed = docinfo.findWorkNode(masterChild);
				if (supposed == null)
					throw new MelvadorHTMLException("Internal Error");
				if (supposed != child) {
					// insertBefore moves the node out of its current position. If child is null,
					// the node is appended.
					node.insertBefore(supposed, child);
					child = supposed;
				}
				child = repair(masterChild, child);

				masterChild = masterChild.getNextSibling();
				if (child != null)
					child = child.getNextSibling();
			}
			if (child != null) {
				// added stuff in end
				while (child.getNextSibling() != null)
					node.removeChild(child.getNextSibling());
				node.removeChild(child);
			}
		}

		if (docinfo.isNodeChanged(node)) {
			node = docinfo.repairNode(masterNode, node);
		}

		return node;
	}

	/**
	 * Order matters. init drops old pairs, and pairing must come before makeSymTab, which looks up
	 * work nodes by master node.
	 */
	protected void freshCopy() {
		doc = master.getDocumentCopy();
		docinfo.init();
		matchUpTree(master.masterDoc, doc);
		docinfo.makeSymTab(master.getSymTab());
		((HTMLDocumentCEImpl) doc).setSystemMode(false);
	}

	// pairs each master node with the node at the same position in the copy
	protected void matchUpTree(Node node1, Node node2) {
		docinfo.matchUp(node1, node2);
		node1 = node1.getFirstChild();
		node2 = node2.getFirstChild();
		while (node1 != null) {
			matchUpTree(node1, node2);
			node1 = node1.getNextSibling();
			// Assumes the copy has the master's child structure, as a fresh deep clone does.
			node2 = node2.getNextSibling();
		}
	}

	public OriginalWriter getOrgWriter() {
		return orgWriter;
	}

	/**
	 * @param orgWriter
	 *            The orgWriter to set.
	 */
	public void setOrgWriter(OriginalWriter orgWriter) {
		this.orgWriter = orgWriter;
	}

	/**
	 * @param doc
	 *            The doc to set.
	 */
	public void setDocument(Document doc) {
		this.doc = doc;
	}

	/**
	 * @return Returns the docinfo.
	 */
	public DocInfo getDocInfo() {
		return docinfo;
	}

	/**
	 * @param name
	 *            id of the element
	 * @see org.melvador.html.document.DocumentManager#lookup(java.lang.String)
	 */
	public Element lookup(String name) {
		return docinfo.findSymbol(name);
	}

	public void postWorkChange(Node masterNode, Node workNode) {
	}

}
