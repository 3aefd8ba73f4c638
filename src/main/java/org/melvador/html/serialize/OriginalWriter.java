package org.melvador.html.serialize;

import java.io.IOException;
import java.util.ArrayList;

import org.melvador.apache.xml.serialize.Printer;
import org.melvador.html.MelvadorHTMLException;
import org.melvador.html.document.DocInfo;
import org.melvador.html.document.DocumentManager;
import org.melvador.html.document.MasterNodeInfo;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLHtmlElement;
import org.w3c.dom.ls.LSSerializerFilter;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Writer for Serializing documents with changed and unchanged nodes in one tree
 * the writer looks at the document's pattern. If an element its not
 * changed, then it writes the original file's content.
 * 
 */
public class OriginalWriter
        implements LSSerializerFilter
{
    
    protected int count;
    
    protected Node root;
    
    protected HTMLSerializer serializer;
    
    protected DocInfo docinfo;
    
    protected char[] content;
    
    protected Printer fprinter;
    
    protected DocumentManager docman;
    
    public OriginalWriter(final DocumentManager man)
    {
        docman = man;
    }
    
    /**
     * one pass, no filters.
     */
    public int getWhatToShow()
    {
        return NodeFilter.SHOW_ALL;
    }
    
    /**
     * Must be called before each serialization: it resets the node count and takes the serializer,
     * the original content and the document info.
     */
    public void reset()
    {
        count = 0;
        serializer = docman.getSerializer();
        serializer.setFilter(this);
        content = docman.getMaster().getContent();
        docinfo = docman.getDocInfo();
    }
    
    /**
     * Writes the closing tags still pending under the null key, which findCloseNode returns when
     * no later node exists, then flushes.
     */
    public void outputLeftovers()
    {
        try
        {
            outCloseTag(null);
            this.fprinter.flush();
        }
        catch (IOException e)
        {
            throw new MelvadorHTMLException(e);
        }
    }
    
    /**
     * FILTER_ACCEPT: the serializer writes the node.
     * FILTER_REJECT: the node was written from the original content.
     * FILTER_SKIP: only the start tag was written from the original content,
     * the children are still visited.
     */
    
    public short acceptNode(Node n)
    {
        try
        {
            // The first node visited becomes the root. An html root with no original text is
            // skipped, so its children are still filtered; one added in the current pass has no
            // MasterNodeInfo and is written like any other added node.
            if (count++ == 0)
            {
                root = n;
                this.fprinter = serializer.getPrinter();
                if (n instanceof HTMLHtmlElement)
                {
                    MasterNodeInfo mi = docinfo.findMasterNodeInfo(n);
                    if (mi != null && !mi.hasOrgString())
                    {
                        return NodeFilter.FILTER_SKIP;
                    }
                }
            }
            // Lets the serializer finish any pending start tag before text goes around it, so
            // output stays in order.
            this.serializer.fixTag();
            // Original closing tags that were deferred to this node are written before it.
            outCloseTag(n);
            if (n.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                this.out(n.getNodeValue());
                return NodeFilter.FILTER_REJECT;
            }
    
            boolean nodeChanged = docinfo.isNodeChanged(n);
            boolean subChanged = docinfo.isSubTreeChanged(n);
    
            if (nodeChanged && subChanged)
            {
                // wow, whole tree
                return NodeFilter.FILTER_ACCEPT;
            }
            else if (nodeChanged && !subChanged)
            {
                return NodeFilter.FILTER_ACCEPT;
            }
            else
            {
                MasterNodeInfo mi = docinfo.findMasterNodeInfo(n);
                // This means the node has been added
                // in the current pass.
                if (mi == null)
                    return NodeFilter.FILTER_ACCEPT;
    
                // if we have original strings
                if (!nodeChanged && !subChanged)
                {
                    fprinter.printText(this.content, mi.getOpenBegOffset(), mi
                            .getCloseEndOffset()
                            - mi.getOpenBegOffset());
                    // skip. all in the past.
                    return NodeFilter.FILTER_REJECT;
                }
                if (!nodeChanged && subChanged)
                {
                    // output tag to its closing part.
                    fprinter.printText(this.content, mi.getOpenBegOffset(), mi
                            .getOpenEndOffset()
                            - mi.getOpenBegOffset());
                    //
                    // save the closing for later.
                    Node cnode = findCloseNode(n);
                    // The closing tag is keyed to the node that follows this subtree, so it comes
                    // out once the changed children have been serialized.
                    docinfo.addCloseTag(cnode, mi.getCloseBegOffset(), mi
                            .getCloseEndOffset());
                    return NodeFilter.FILTER_SKIP;
                }
                throw new MelvadorHTMLException("Internal Error!");
            }
        }
        catch (IOException ex)
        {
            throw new MelvadorHTMLException(ex);
        }
    }
    
    /**
     * out content closing of tags
     */
    public void outCloseTag(Node n) throws IOException
    {
        ArrayList sgs = docinfo.getCloseTags(n);
        if (sgs == null)
        {
            return;
        }
        // Goes in reverse order, so closing tags that were registered later, which belong to inner
        // elements, are written first.
        for (int i = sgs.size() - 1; i >= 0; i--)
        {
            int[] tg = (int[]) sgs.get(i);
            fprinter.printText(this.content, tg[0], tg[1] - tg[0]);
        }
    }
    
    public void out(String s)
    {
        try
        {
        this.fprinter.printText(s);
        }
        catch (IOException e)
        {
            throw new MelvadorHTMLException(e);
        }
    }
    
    /**
     * Returns the next node in document order after this subtree: its next sibling, or that of the
     * nearest ancestor below the root. It returns null at the root's end.
     */
    public Node findCloseNode(Node node)
    {
        if (node == this.root)
            return null;
        Node next;
        // try to find the next available sibling
        while ((next = node.getNextSibling()) == null)
        {
            // if not find a right parent
            node = node.getParentNode();
            if (node == null || node == this.root)
            {
                next = null;
                break;
            }
        }
        return next;
    }
    
} // class OriginalWriter
