/*
 * Holds two int values for a command, both starting at 0.
 */
package values;

public class Command8Value {
    public int value;
    public int secondValue;
}
