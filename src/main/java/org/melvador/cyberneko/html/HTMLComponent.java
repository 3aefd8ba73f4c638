/*
 * Adds per-feature and per-property default values to the XNI component contract.
 */
package org.melvador.cyberneko.html;

import org.melvador.apache.xerces.xni.parser.XMLComponent;

public interface HTMLComponent extends XMLComponent {
    public Boolean getFeatureDefault(String featureId);

    public Object getPropertyDefault(String propertyId);
}
