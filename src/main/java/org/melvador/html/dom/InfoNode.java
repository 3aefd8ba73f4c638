package org.melvador.html.dom;

import org.melvador.html.document.MasterNodeInfo;
import org.w3c.dom.Node;

/** 
 *  Interface which specifies how to manage a data structure which stores information
 *  about modified nodes and subtrees. The information is updated automatically 
 *  if a node is changed by implementations like HTMLElementCEImpl.
 */
public interface InfoNode extends Node {
	/**
	 * Bit flags kept in one byte per node. ALL is 7 and covers all three bits.
	 */
	final byte  NODECHANGED   = 1<<0;
	/**
	 * Rule: every ancestor of a node marked NODECHANGED or SUBTREECHANGED also has SUBTREECHANGED.
	 */
	final byte  SUBTREECHANGED= 1<<1;	
	/**
	 * Not a change flag, but initChanges clears it along with the others.
	 */
	final byte  CLOSETAG      = 1<<2;
	final byte  ALL  =   (NODECHANGED | SUBTREECHANGED | CLOSETAG);
	public MasterNodeInfo getMasterNodeInfo();
	public void setMasterNodeInfo(MasterNodeInfo info);
	public boolean isNodeChanged();
	public boolean isSubTreeChanged();
	public  void setCloseTag();
	public boolean hasCloseTag();
	public void subTreeChanged();
	public void changeNode();
	public void initChanges();
	public byte getFlags();
	public void addFlags(byte add);
	public void removeFlags(byte rem);
}
