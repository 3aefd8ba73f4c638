package org.melvador.html.document;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.melvador.html.serialize.HTMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One thread's working copy of a master document: lookup by id, serialization of the copy or of
 * one element, and repair of the copy back to the master state.
 */
public interface DocumentManager {
	public void init(MasterDocument master);

	public void reset();

	public Document getDocument();

	public MasterDocument getMaster();

	public DocInfo getDocInfo();

	public HTMLSerializer getSerializer();

	public Element lookup(String name);

	/**
	 * With repair true the element is written with its edits and then goes back to its master
	 * state, so a second call returns the master text.
	 */
	public String serialize(Element elem, boolean repair);

	/**
	 * The working copy is repaired after it is written, and also when the write fails.
	 */
	public void serialize(Writer writer) throws IOException;

	public void serialize(OutputStream output) throws IOException;

	public void repair(Node brokenSubTree);

	public void postWorkChange(Node masterNode, Node workNode);
}
