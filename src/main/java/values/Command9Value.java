/*
 * Holds a command's single int value, which starts at 0.
 */
package values;

public class Command9Value {
    public int value;
}
