package app.meta;

import unary.UnaryInvocable;

public interface Accessor extends WarningMarker, UnaryInvocable {

  /**
   * The only operation declared here takes the target object and returns an Object.
   */
  public Object get(Object obj);

}
