/*
 * Reads a value from a given object, and is also a one-argument Kotlin function.
 */
package app.meta;

import kotlin.jvm.functions.Function1;

public interface Accessor extends WarningMarker, Function1 {

  public Object get(Object obj);

}
