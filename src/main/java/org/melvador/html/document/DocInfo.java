/*
 * Contract for tracking a working copy of a document against its master: pairing nodes, looking up
 * id symbols, recording close-tag spans while serializing, and restoring changed nodes.
 */
package org.melvador.html.document;

import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface DocInfo {
    public void initChanges(Node src);

    public boolean isNodeChanged(Node src);

    public boolean isSubTreeChanged(Node src);

    /**
     * Spans accumulate per node, so one node may hold several until resetSer clears them.
     */
    public void addCloseTag(Node n, int start, int end);

    public ArrayList getCloseTags(Node n);

    public void resetSer();

    public Node findWorkNode(Node master);

    public void init();

    public Node repairNode(Node src, Node dst);

    public Element findSymbol(String name);

    public void makeSymTab(Map masterSym);

    public MasterNodeInfo findMasterNodeInfo(Node work);

    public Node findMasterNode(Node work);

    public void reset();

    public void matchUp(Node master, Node work);
}
