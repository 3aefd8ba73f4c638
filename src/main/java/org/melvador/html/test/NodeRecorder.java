/*
 * Sits in a parser filter chain. For each start-type event it appends one SAXRec to vec, then
 * forwards the event unchanged through the DefaultFilter super call. Each record holds a type
 * code, the position from getOffset and the event's arguments in p. startDocument must arrive
 * first, because it stores the locator that getOffset reads. End events and ignorable whitespace
 * are forwarded without a record.
 */
package org.melvador.html.test;

import java.util.ArrayList;

import org.melvador.apache.xerces.xni.Augmentations;
import org.melvador.apache.xerces.xni.NamespaceContext;
import org.melvador.apache.xerces.xni.QName;
import org.melvador.apache.xerces.xni.XMLAttributes;
import org.melvador.apache.xerces.xni.XMLLocator;
import org.melvador.apache.xerces.xni.XMLResourceIdentifier;
import org.melvador.apache.xerces.xni.XMLString;
import org.melvador.apache.xerces.xni.XNIException;
import org.melvador.cyberneko.html.filters.DefaultFilter;
import org.w3c.dom.Node;

/**
 * Records parser events together with their source positions.
 * 
 *          
 */
public class NodeRecorder extends  DefaultFilter{
  /**
   * begin holds the encoded position from getOffset; p holds the event's arguments, as an Object
   * array when there are several.
   */
  public static class SAXRec {
  	public int type;
  	public int begin;
  	public int end;
  	public Object p;
  	
  }
  /**
   * Raw list of SAXRec in event order, presized for 20000 records.
   */
  ArrayList vec=new ArrayList(20000);
  public int getOffset(){
  	return(loc.getLineNumber()*10000+loc.getColumnNumber());
  }
  /**
   * type uses org.w3c.dom.Node constants, or 20 to 22 for events that have no DOM node type.
   */
  public SAXRec addRec(int type,Object p){
    SAXRec theRec=new SAXRec();
    theRec.type=type;
    theRec.begin=getOffset();
    theRec.p=p;
    vec.add(theRec);
    return(theRec);
  }
  public void characters(XMLString text,Augmentations ag)throws XNIException{
    addRec(Node.TEXT_NODE,text);
  	super.characters(text,ag);
  }
  public void comment(XMLString text,Augmentations ag)throws XNIException{
  	addRec(Node.COMMENT_NODE,text);
  	super.comment(text,ag);
  }
  public void doctypeDecl(String rootElement,String publicId,String systemId,Augmentations ag)
    throws XNIException{
   addRec(Node.DOCUMENT_TYPE_NODE,new Object[]{rootElement,publicId,systemId}); 	
  	super.doctypeDecl(rootElement,publicId,systemId,ag);
  }
  public void emptyElement(QName element,XMLAttributes attributes,Augmentations ag)throws XNIException{
  	// Recorded the same way as startElement, so the record alone does not tell an empty element
  	// from an opening tag.
  	addRec(Node.ELEMENT_NODE,new Object[]{element,attributes});
  	super.emptyElement(element,attributes,ag);
  }
  public void endCDATA(Augmentations ag)throws XNIException{
  	super.endCDATA(ag);
  }
  public void endDocument(Augmentations ag)throws XNIException{
  	super.endDocument(ag);
  }
  public void endElement(QName element,Augmentations ag)throws XNIException{
  	super.endElement(element,ag);
  }
  public void endGeneralEntity(String name,Augmentations ag)throws XNIException{
  	super.endGeneralEntity(name,ag);  	 
  }
  public void ignorableWhitespace(XMLString text,Augmentations ag)throws XNIException{
  	super.ignorableWhitespace(text,ag);  	
  }
  public void processingInstruction(String target,XMLString data,Augmentations ag)
    throws XNIException{
    addRec(Node.PROCESSING_INSTRUCTION_NODE,new Object[]{target,data}); 	
  	super.processingInstruction(target,data,ag);
  }
  public void startCDATA(Augmentations ag)throws XNIException{
  	addRec(Node.CDATA_SECTION_NODE,null);
  	super.startCDATA(ag);
  }
  XMLLocator loc;
  /**
   * Delegates with a null namespace context, so both startDocument variants record and forward
   * through one path.
   */
  public void startDocument(XMLLocator locator,String encoding,Augmentations ag)throws XNIException{
  	startDocument(locator,encoding,null,ag);

  }
  public void startDocument(XMLLocator locator,String encoding,NamespaceContext namespaceContext,Augmentations ag)
    throws XNIException{
    System.out.println("yes.");
    // The locator must be saved before addRec, which calls getOffset on it.
    loc=locator;
    addRec(Node.DOCUMENT_NODE,new Object[]{encoding,namespaceContext});
  	super.startDocument(locator,encoding,namespaceContext,ag);
  }
  public void startElement(QName element,XMLAttributes attributes,Augmentations ag)throws XNIException{
  	addRec(Node.ELEMENT_NODE,new Object[]{element,attributes});
  	super.startElement(element,attributes,ag);
  }
  public void startGeneralEntity(String name,XMLResourceIdentifier identifier,String encoding,Augmentations ag)
    throws XNIException{
    addRec(Node.ENTITY_NODE,new Object[]{name,identifier,encoding});    
  	super.startGeneralEntity(name,identifier,encoding,ag);
  }

  
  /**
   * namespace support
   */  
  public void startPrefixMapping(String prefix,String uri,Augmentations ag)throws XNIException{
  	// 20 stands for unknown
    addRec(20,new Object[]{prefix,uri});    	
  	super.startPrefixMapping(prefix,uri,ag);
  }
  public void textDecl(String version,String encoding,Augmentations ag)throws XNIException{
    // 21 marks a text declaration.
    addRec(21,new Object[]{version,encoding});    	
	super.textDecl(version,encoding,ag);
  }
  public void xmlDecl(String version,String encoding,String standalone,Augmentations ag)throws XNIException{
    // 22 marks an XML declaration.
    addRec(22,new Object[]{version,encoding,standalone});    	
  	super.xmlDecl(version,encoding,standalone,ag);
  }
}
