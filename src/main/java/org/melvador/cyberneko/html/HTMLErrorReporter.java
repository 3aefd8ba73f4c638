/*
 * Formats messages and reports warnings or errors from a message key and arguments; reporting may
 * throw XMLParseException.
 */
package org.melvador.cyberneko.html;

import org.melvador.apache.xerces.xni.parser.XMLParseException;

public interface HTMLErrorReporter
{
  public String formatMessage(String key, Object[] args);

  public void reportWarning(String key, Object[] args)
    throws XMLParseException;

  public void reportError(String key, Object[] args)
    throws XMLParseException;
}
