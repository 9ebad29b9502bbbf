/*
 * Adds boolean checks for the suspend, inline, infix, operator and external modifiers to a Kotlin
 * callable.
 */
package app.meta;

import kotlin.Function;
import kotlin.reflect.KCallable;

public interface DeclarationFlags extends KCallable, Function {

  boolean isSuspend();

  boolean isInline();

  boolean isInfix();

  boolean isOperator();

  boolean isExternal();

}
