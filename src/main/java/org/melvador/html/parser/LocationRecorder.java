/*
 * Records, for each DOM node the parser builds, the source character offsets where its opening and
 * closing markup begin and end. A dynamic proxy sits in the NekoHTML filter chain, and every call
 * on it goes through invoke to a pass-through LocationFilter. After each event, oldLoc holds the
 * locator's offset, so the span from the previous event to the current offset covers the markup
 * just consumed. As the DOM builder's filter, startElement and acceptNode store these spans in a
 * MasterNodeInfo on each node. setContent must be called before parsing, because startDocument
 * computes the line table from that content.
 */
package org.melvador.html.parser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.melvador.apache.xerces.xni.Augmentations;
import org.melvador.apache.xerces.xni.XMLLocator;
import org.melvador.apache.xerces.xni.XMLString;
import org.melvador.apache.xerces.xni.XNIException;
import org.melvador.apache.xerces.xni.parser.XMLDocumentFilter;
import org.melvador.cyberneko.html.filters.DefaultFilter;
import org.melvador.html.MelvadorHTMLException;
import org.melvador.html.document.MasterNodeInfo;
import org.melvador.html.dom.InfoNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSParserFilter;
import org.w3c.dom.traversal.NodeFilter;

public class LocationRecorder implements InvocationHandler, LSParserFilter {

	protected XMLLocator locator;

	protected DefaultFilter noop = new LocationFilter();

	/**
	 * The offset reached after the previous event, which is the start of the markup behind the
	 * next node.
	 */
	protected int oldLoc;

	ArrayList lineStarts;

	protected char[] content;

	int[] lines = null;

	/**
	 * firstText is true until the first characters event of a text run, so charBegin marks where
	 * that run starts.
	 */
	protected boolean firstText;
	protected int charBegin, charEnd;

	/**
	 * The info of the node accepted most recently, read by the next startElement and
	 * checkImplicitClose.
	 */
	MasterNodeInfo lastMi = new MasterNodeInfo();

    public XMLDocumentFilter getFilterProxy() {
		// Every XMLDocumentFilter call on the proxy goes to invoke.
		XMLDocumentFilter theProxy = (XMLDocumentFilter)
		Proxy.newProxyInstance(
				XMLDocumentFilter.class.getClassLoader(),
				new Class[]{XMLDocumentFilter.class},
				this);
		return theProxy;
    }

    public Object invoke(Object proxyObj, Method method, Object[] args) {
    	if(method.getName().equals("startDocument")) {
    		// At startDocument the locator is captured and the line table is built before any
    		// offset is read.
    		locator = (XMLLocator) args[0];
			firstText = true;
			calcLineOffsets();
    		oldLoc = getOffset();
    	}
    	
    	Object ret;
    	try {
    		ret = method.invoke(noop, args);
    	} catch(IllegalArgumentException e) {
    		throw new MelvadorHTMLException(e);
    	} catch(IllegalAccessException e) {
    		throw new MelvadorHTMLException(e);
    	} catch(InvocationTargetException e) {
    		throw new MelvadorHTMLException(e);
    	}
    	
    	// Before startDocument there is no locator, so oldLoc is not updated.
    	if(locator != null)
    		oldLoc = getOffset();
    	
    	return ret;
    }

    public int getOffset() {
    	return lines[locator.getLineNumber()-1] + locator.getColumnNumber() - 1;
    }

    public short startElement(Element elt) {
    	MasterNodeInfo mi = new MasterNodeInfo();
    	mi.setMasterNode(elt);
    	mi.setOpenBegOffset(oldLoc);
    	mi.setOpenEndOffset(getOffset());
    	mi.setCloseBegOffset(0);
    	mi.setCloseEndOffset(0);
    	((InfoNode)elt).setMasterNodeInfo(mi);

    	// When no characters were consumed for the open tag, it takes the previous node's close
    	// span, and that span collapses to zero width.
    	if(mi.getOpenBegOffset() == mi.getOpenEndOffset()) {
    		mi.setOpenBegOffset(lastMi.getCloseBegOffset());
    		mi.setOpenEndOffset(lastMi.getCloseEndOffset());
    		lastMi.setCloseEndOffset(lastMi.getCloseBegOffset());
    	}

    	return FILTER_ACCEPT;
    }

    public short acceptNode(Node enode) {
        if(oldLoc > getOffset())
    	    System.out.println(locator.getLineNumber());
        MasterNodeInfo mi;
	    switch(enode.getNodeType()) {
    	    case Node.ELEMENT_NODE:
    	    	mi = ((InfoNode)enode).getMasterNodeInfo();
    	    	if(mi == null) 
    	    		throw new InternalError("couldn't find node " + enode);

    	    	// the close tag has already been recorded
    	    	if(mi.getCloseBegOffset() != 0 && mi.getCloseEndOffset() != 0)
				    return FILTER_ACCEPT;

    	    	// The close span runs from the previous event's offset to the current one.
    	    	mi.setCloseBegOffset(oldLoc);
    	    	mi.setCloseEndOffset(getOffset());
    	    	checkImplicitClose(lastMi, mi);
    	    	break;
    	    
    	    case Node.TEXT_NODE:
    	    	mi = new MasterNodeInfo();
    	    	mi.setMasterNode(enode);
    	    	mi.setOpenBegOffset(charBegin);
    	    	mi.setOpenEndOffset(charEnd);
    	    	mi.setCloseBegOffset(charBegin);
    	    	mi.setCloseEndOffset(charEnd);
    	    	((InfoNode)enode).setMasterNodeInfo(mi);

				// Resetting this makes the next characters event start a new text span.
				firstText = true;
    	    	break;
    	    	
    	    default:
    	    	mi = ((InfoNode)enode).getMasterNodeInfo();
    	    	// Info that is already attached is kept.
    	    	if(mi != null)
    	    		break;

    	    	// CDATASection, DocumentType, EntityReference, ProcessingInstruction, Comment
    	    	mi = new MasterNodeInfo();
    	    	mi.setMasterNode(enode);
    	    	mi.setOpenBegOffset(oldLoc);
    	    	mi.setOpenEndOffset(getOffset());
    	    	mi.setCloseBegOffset(oldLoc);
    	    	mi.setCloseEndOffset(getOffset());
    	    	((InfoNode)enode).setMasterNodeInfo(mi);
    	    	
    	    	break;
    	    
	    }
    	
    	// Kept for the implicit-close check and for the next startElement.
    	lastMi = mi;
		mi.check();
		return FILTER_ACCEPT;
    }

    public void checkImplicitClose(MasterNodeInfo lastMi, MasterNodeInfo thisMi) {
		// A zero-width close tag takes the previous node's close span, and that span collapses.
		// For example, previous 10..16 becomes this 10..16 and previous 10..10. A text or an empty
		// element has no close tag to give.
		if(thisMi.getCloseBegOffset() == thisMi.getCloseEndOffset() && lastMi.hasCloseTag()) {
			thisMi.setCloseBegOffset(lastMi.getCloseBegOffset());
			thisMi.setCloseEndOffset(lastMi.getCloseEndOffset());
			lastMi.setCloseEndOffset(lastMi.getCloseBegOffset());
		}
	}

    public int getWhatToShow() {
    	// Every node type is passed to the filter.
    	return NodeFilter.SHOW_ALL;
    }

    public void calcLineOffsets() {
    	// A "\r\n" pair counts as one break. For example, "ab\r\ncd\ne" gives lines {0, 4, 7}.
    	lineStarts = new ArrayList();
    	lineStarts.add(new Integer(0));
    	for(int i=0; i<content.length; i++) {
    		char c = content[i];
    		if(c == '\r' || c == '\n') {
    			if(c == '\r' && i<content.length-1 && content[i+1] == '\n')
    				i++;
    			lineStarts.add(new Integer(i+1));
    		}
		}
    	lines = new int[lineStarts.size()];
    	for(int i=0; i<lineStarts.size(); i++)
            lines[i] = ((Integer)lineStarts.get(i)).intValue();
    }

    public void setContent(char[] content) {
    	this.content = content;
    }

    public int[] getLines() {
    	return lines;
    }

    public class LocationFilter extends DefaultFilter {
    	public void characters(XMLString text, Augmentations augs) throws XNIException {
			// Consecutive characters events form one run: charBegin is set once, and charEnd moves
			// forward with each event.
			if(firstText) {
				firstText = false;
				charBegin = oldLoc;
			}
    		super.characters(text, augs);
    		charEnd = getOffset();
    		if(charEnd < charBegin) {
    	        System.out.println("charBegin " + at(charBegin));
    	        System.out.println("charEnd " + at(charEnd));
    	        System.out.println("text " + text.toString() + "<" + text.length);
    		}
    	}
    }

    /**
     * Returns the 1-based line and column of an offset by finding the first line that starts after
     * it. With lines {0, 4, 7}, offset 5 stops at i = 2 and gives column 5 - 4 + 1 = 2.
     */
    public String at(int offset) {
    	int i=0;
    	while(i<lines.length && lines[i] <= offset)
    		i++;
    	return " at ( " + i + ", " + (offset - lines[i-1] + 1) + " ) ";
    }

}
