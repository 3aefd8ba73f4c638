package org.melvador.cyberneko.html;

/**
 * Begin and end line and column of a parse event, and whether the event was synthesized.
 */
public abstract interface HTMLEventInfo
{
  public abstract int getBeginLineNumber();

  public abstract int getBeginColumnNumber();

  public abstract int getEndLineNumber();

  public abstract int getEndColumnNumber();

  public abstract boolean isSynthesized();

}
