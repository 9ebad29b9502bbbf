/*
 * Declares no fields, so an instance carries no value at all.
 */
package values;

public class Command5Value {
}
