/*
 * Records where a master node's open and close tags lie in the original source characters, as
 * begin and end offsets, together with the node they describe. openTag and closeTag cut those
 * spans out of the source array. Setting all four offsets to -1 marks a node with no original
 * text, and then both return an empty string.
 */
package org.melvador.html.document;

import org.w3c.dom.Node;

public class MasterNodeInfo {
	private Node masterNode;
	private int openBegOffset;
	private int openEndOffset;
	private int closeBegOffset;
	private int closeEndOffset;

	public String toString() {
		return "<" + openBegOffset + "," + openEndOffset + ">" + ",<"
				+ closeBegOffset + "," + closeEndOffset + ">";
	}

	public String openTag(char[] s) {
		if (!hasOrgString())
			return "";
		return new String(s, openBegOffset, openEndOffset - openBegOffset);
	}

	public String closeTag(char[] s) {
		if (!hasOrgString())
			return "";
		return new String(s, closeBegOffset, closeEndOffset - closeBegOffset);
	}

	public boolean hasCloseTag() {
		// When the close span equals the open span, there is no separate close tag. MasterDocument
		// gives the document itself 0,0 for the open span and length,length for the close span, so
		// the document counts as having a close tag unless the content is empty.
		return (openBegOffset != closeBegOffset || openEndOffset != closeEndOffset);
	}

	/**
	 * @return Returns the closeBegOffset.
	 */
	public int getCloseBegOffset() {
		return closeBegOffset;
	}

	/**
	 * @return Returns the closeEndOffset.
	 */
	public int getCloseEndOffset() {
		return closeEndOffset;
	}

	/**
	 * @return Returns the masterNode.
	 */
	public Node getMasterNode() {
		return masterNode;
	}

	/**
	 * @return Returns the openBegOffset.
	 */
	public int getOpenBegOffset() {
		return openBegOffset;
	}

	/**
	 * @return Returns the openEndOffset.
	 */
	public int getOpenEndOffset() {
		return openEndOffset;
	}

	/**
	 * @param closeBegOffset
	 *            The closeBegOffset to set.
	 */
	public void setCloseBegOffset(int closeBegOffset) {
		this.closeBegOffset = closeBegOffset;
	}

	/**
	 * @param closeEndOffset
	 *            The closeEndOffset to set.
	 */
	public void setCloseEndOffset(int closeEndOffset) {
		this.closeEndOffset = closeEndOffset;
	}

	/**
	 * @param masterNode
	 *            The masterNode to set.
	 */
	public void setMasterNode(Node masterNode) {
		this.masterNode = masterNode;
	}

	/**
	 * @param openBegOffset
	 *            The openBegOffset to set.
	 */
	public void setOpenBegOffset(int openBegOffset) {
		this.openBegOffset = openBegOffset;
	}

	/**
	 * @param openEndOffset
	 *            The openEndOffset to set.
	 */
	public void setOpenEndOffset(int openEndOffset) {
		this.openEndOffset = openEndOffset;
	}

	public void noOrgString() {
		setCloseBegOffset(-1);
		setCloseEndOffset(-1);
		setOpenBegOffset(-1);
		setOpenEndOffset(-1);
	}

	public boolean hasOrgString() {
		return (openBegOffset != -1 || openEndOffset != -1
				|| closeBegOffset != -1 || closeEndOffset != -1);
	}

	/**
	 * Accepts the all -1 form, or 0 <= openBeg <= openEnd with either a close span that starts
	 * after openEnd and does not run backwards, or a close span identical to the open one. For
	 * example, 0,5,12,18 and 3,7,3,7 pass, while 0,5,5,9 fails because closeBeg must exceed
	 * openEnd.
	 */
	public boolean check() {
		if (openBegOffset == -1 && openEndOffset == -1 && closeBegOffset == -1
				&& closeEndOffset == -1)
			return true;
		if (0 <= openBegOffset
				&& openBegOffset <= openEndOffset
				&& (openEndOffset < closeBegOffset && closeBegOffset <= closeEndOffset || closeBegOffset == openBegOffset
						&& closeEndOffset == openEndOffset))
			return true;
		return false;
	}

	public static class IllegalStateException extends RuntimeException {
	}
}
