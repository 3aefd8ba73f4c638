/*
 * SAX parser that hands a new HTMLConfiguration to the inherited AbstractSAXParser at
 * construction.
 */
package org.melvador.cyberneko.html.parsers;

import org.melvador.apache.xerces.parsers.AbstractSAXParser;
import org.melvador.cyberneko.html.HTMLConfiguration;

public class SAXParser extends AbstractSAXParser {

    /** Default constructor. */
    public SAXParser() {
        super(new HTMLConfiguration());
    }


}
