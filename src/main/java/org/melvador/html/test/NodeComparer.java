/*
 * Compares two DOM nodes of the same type by their own name and value data. compare checks that
 * the node types match, then dispatches to a type-specific method. Each of these compares strings
 * through equalString, which treats two nulls as equal. Only the given node is examined: child
 * nodes are never visited, and a document is judged by its doctype alone.
 */
package org.melvador.html.test;

import org.melvador.html.MelvadorHTMLException;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Sometimes it is desirable to compare two DOM nodes for type and value
 * equality.  This class provides a function that does that. <p>
 * 
 *          
 */
public class NodeComparer {
	/**
	 * Node types outside the seven handled cases, such as attributes or entity references, raise
	 * MelvadorHTMLException instead of returning false.
	 */
	public boolean compare(Node control, Node test) {
		short type = control.getNodeType();
		// A type mismatch returns false before any cast, so each cast below targets the interface
		// both nodes share.
		if (type != test.getNodeType()) {
			return false;
		}
		switch (type) {
			case Node.TEXT_NODE :
				return compareText((Text) control, (Text) test);
			case Node.ELEMENT_NODE :
				return compareElement((Element) control, (Element) test);
			case Node.COMMENT_NODE :
				return compareComment((Comment) control, (Comment) test);
			case Node.PROCESSING_INSTRUCTION_NODE :
				return compareProcessingInstruction(
					(ProcessingInstruction) control,
					(ProcessingInstruction) test);
			case Node.CDATA_SECTION_NODE :
				return compareCDataSection(
					(CDATASection) control,
					(CDATASection) test);
			case Node.DOCUMENT_NODE :
				return compareDocument((Document) control, (Document) test);
			case Node.DOCUMENT_TYPE_NODE :
				return compareDocumentType(
					(DocumentType) control,
					(DocumentType) test);
			default : {
				throw new MelvadorHTMLException(
					"undefined node type " + type);
			}
		}
	}
	public boolean compareDocumentType(DocumentType control,DocumentType test){
		return
		equalString(control.getName(),test.getName())&&
		equalString(control.getPublicId(),test.getPublicId())&&
		equalString(control.getSystemId(),test.getSystemId());
	}
	public boolean compareProcessingInstruction(ProcessingInstruction control,ProcessingInstruction test){
		return
		equalString(control.getTarget(),test.getTarget())&&
		equalString(control.getData(),test.getData());
	}
	public boolean compareText(Text control, Text test) {
		return equalString(control.getData(), test.getData());
	}
	public boolean compareComment(Comment control, Comment test) {
		return equalString(control.getData(), test.getData());
	}
	public boolean compareCDataSection(CDATASection control, CDATASection test) {
		return equalString(control.getData(), test.getData());
	}
	public boolean compareElement(Element control, Element test) {
		if (!equalString(control.getTagName(), test.getTagName())) {
			return false;
		}
		NamedNodeMap controlAttr = control.getAttributes();
		NamedNodeMap testAttr = test.getAttributes();
    // Equal counts, plus finding every control attribute by name in test, mean the two attribute
    // sets match name for name, since an element holds each attribute name once.
    if (controlAttr.getLength() != testAttr.getLength()) return(false);
		for (int i = 0; i < controlAttr.getLength(); i++) {
			Attr nextAttr=(Attr)controlAttr.item(i);
			Attr compareTo=(Attr)testAttr.getNamedItem(nextAttr.getName());
			if (compareTo==null) return(false);
			// An attribute filled in from a default value differs from one written in the source,
			// even when their values match.
			if (nextAttr.getSpecified()!=compareTo.getSpecified()) return(false);
			if (!equalString(
				  nextAttr.getValue(), compareTo.getValue())) {
				return (false);
			}
		}
		return true;
	}
	/**
	 * Null-safe equality: null equals only null, so (null, null) is true and (null, "") is false;
	 * otherwise String.equals decides.
	 */
	public boolean equalString(String s1, String s2) {
		if (s1 == s2) {
			return true;
		}
		if (s1 == null) {
			return s2 == null;
		} else {
			return s1.equals(s2);
		}
	}
	public boolean compareDocument(Document control, Document test) {
		// Equal when both doctypes are null or the same node, or when compareDocumentType finds
		// them equal.
		DocumentType controlType = control.getDoctype(), testType = test.getDoctype();
		return controlType == testType || controlType != null && testType != null
				&& compareDocumentType(controlType, testType);
	}
}
