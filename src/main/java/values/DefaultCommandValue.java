/*
 * Holds one int value for a command; it starts at 0.
 */
package values;

public class DefaultCommandValue {
    public int value;
}
