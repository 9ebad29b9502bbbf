/*
 * Holds a command's one int value, 0 until it is set.
 */
package values;

public class Command7Value {
    public int value;
}
