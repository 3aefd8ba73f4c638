package org.melvador.cyberneko.html;

import org.melvador.apache.xerces.xni.parser.XMLParseException;

/**
 * Messages are identified by a string key plus an argument array. Warnings and errors may surface
 * as XMLParseException.
 */
public interface HTMLErrorReporter
{
  public abstract String formatMessage(String paramString, Object[] paramArrayOfObject);

  public abstract void reportWarning(String paramString, Object[] paramArrayOfObject)
    throws XMLParseException;

  public abstract void reportError(String paramString, Object[] paramArrayOfObject)
    throws XMLParseException;
}
