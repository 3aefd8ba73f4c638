/*
 * Gives an event's begin and end positions and whether it was synthesized.
 */
package org.melvador.cyberneko.html;

public interface HTMLEventInfo
{
  public int getBeginLineNumber();

  public int getBeginColumnNumber();

  public int getEndLineNumber();

  public int getEndColumnNumber();

  public boolean isSynthesized();

}
