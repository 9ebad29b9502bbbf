package app.meta;

import invocation.Invocable;

/**
 * Each flag is its own boolean query; several may be true together.
 */
public interface DeclarationFlags extends Declaration, Invocable {

  boolean isSuspend();

  boolean isInline();

  boolean isInfix();

  boolean isOperator();

  boolean isExternal();

}
