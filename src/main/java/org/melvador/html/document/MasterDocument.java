package org.melvador.html.document;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.melvador.apache.xerces.xni.parser.XMLInputSource;
import org.melvador.html.MelvadorHTMLException;
import org.melvador.html.dom.InfoNode;
import org.melvador.html.parser.HTMLDOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLHtmlElement;

/**
 * Parsed once per resource. It keeps the raw characters so original tag text can be cut out by
 * offsets, plus an id-to-element table.
 */
public class MasterDocument {
	protected HTMLDOMParser parser = new HTMLDOMParser();
	Document masterDoc;
	protected Map symTab;
	protected char[] content;
	protected XMLInputSource xis;
	protected String encoding;
		
	public Document getMasterDoc() {
		return masterDoc;
	}

	public void load(XMLInputSource xis) {
		this.xis = xis;
		// Input is read fully first, so offsets recorded during the parse index into content. The
		// parse then reads that same array.
		content = readInput(xis);
		parser.getRecorder().setContent(content);
		// parse from the content that has already been read
		xis.setCharacterStream(new CharArrayReader(content));
		try {
			parser.parse(xis);
		} catch (IOException e) {
			throw new MelvadorHTMLException(e);
		}
		masterDoc = parser.getDocument();
		checkDocValid(masterDoc);
		
		symTab = new HashMap(50);
		makeSymbolTable(symTab, masterDoc);
		checkForXerces();
	}

	protected void checkDocValid(Document doc) {
		// If the first element is not an HTML element, all top-level nodes but a doctype move under
		// a new HTML element. That element gets a MasterNodeInfo with no original text.
		Node first = doc.getFirstChild();
		while (first != null && first.getNodeType() != Node.ELEMENT_NODE)
			first = first.getNextSibling();
		if (!(first instanceof HTMLHtmlElement)) {
			HTMLHtmlElement html = (HTMLHtmlElement) doc.createElement("HTML");
			// The next child is taken before appendChild moves this one out of doc.
			for (Node child = doc.getFirstChild(), next; child != null; child = next) {
				next = child.getNextSibling();
				if (child.getNodeType() != Node.DOCUMENT_TYPE_NODE)
					html.appendChild(child);
			}

			doc.appendChild(html);
			MasterNodeInfo mi = new MasterNodeInfo();
			mi.noOrgString();
			mi.setMasterNode(html);
			((InfoNode) html).setMasterNodeInfo(mi);
		}
		// The document spans the whole content: an empty open tag at 0 and an empty close tag at
		// content.length. For 500 characters this gives <0,0>,<500,500>. With empty content all
		// four offsets are 0, and hasCloseTag is false.
		MasterNodeInfo mi = new MasterNodeInfo();
		mi.setOpenBegOffset(0);
		mi.setOpenEndOffset(0);
		mi.setCloseBegOffset(content.length);
		mi.setCloseEndOffset(content.length);
		((InfoNode) doc).setMasterNodeInfo(mi);
	}

	protected void checkForXerces()
	{
		return;
	}

	public DocumentManager createDocMan() {
		DocumentManager man = DocumentFactory.getInstance()
				.createDocumentManager();
		man.init(this);
		// reset builds the working copy, so the manager is usable at once.
		man.reset();
		return man;
	}

	public char[] readInput(XMLInputSource xis) {
		Reader reader = xis.getCharacterStream();
		InputStream opened = null;
		try {
			if (reader == null) {
				InputStream inputStream = xis.getByteStream();
				if (inputStream == null) {
					// With no stream given, the system id must be a URL.
					inputStream = opened = new URL(xis.getSystemId()).openStream();
				}
				// Byte input without an encoding is decoded as ISO-8859-1. The value is stored on
				// the source, where the manager's OutputFormat reads it.
				if (xis.getEncoding() == null)
					xis.setEncoding("ISO-8859-1");
				reader = new InputStreamReader(inputStream, xis.getEncoding());
			}
			StringBuffer sb = new StringBuffer(20000);
			char[] con = new char[10000];
			while (true) {
				int clen = reader.read(con);
				if (clen < 0)
					break;
				sb.append(con, 0, clen);
			}
			return sb.toString().toCharArray();

		} catch (MalformedURLException e) {
			throw new MelvadorHTMLException(e);
		} catch (UnsupportedEncodingException e) {
			throw new MelvadorHTMLException(e);
		} catch (IOException e) {
			throw new MelvadorHTMLException(e);
		} finally {
			// A stream opened here from the system id is closed here; given streams are not.
			if (opened != null)
				try {
					opened.close();
				} catch (IOException e) {
					// all was read, or reading has already failed
				}
		}

	}

	public Document getDocumentCopy() {
		// Deep clone, so the copy has the same tree shape as the master.
		return (Document) masterDoc.cloneNode(true);
	}

	/**
	 * Depth-first. A later node with the same id replaces an earlier one. Nodes without attributes
	 * return null and are only descended into.
	 */
	public void makeSymbolTable(Map map, Node mnode) {
	    NamedNodeMap aList = mnode.getAttributes();
		if (aList  != null)
		{
		    Attr idAttr = (Attr)aList.getNamedItem("id");
  		    if (idAttr != null) 
	        {
				map.put(idAttr.getValue(), mnode);
			}
		}
		for (Node kid = mnode.getFirstChild(); kid != null; kid = kid
				.getNextSibling())
			makeSymbolTable(map, kid);
	}

	/**
	 * @return Returns the content.
	 */
	public char[] getContent() {
		return content;
	}

	/**
	 * @param content
	 *            The content to set.
	 */
	public void setContent(char[] content) {
		this.content = content;
	}

	/**
	 * @return Returns the symTab.
	 */
	public Map getSymTab() {
		return symTab;
	}

	/**
	 * @return Returns the xis.
	 */
	public XMLInputSource getInputSource() {
		return xis;
	}
}
