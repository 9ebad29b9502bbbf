/*
 * Holds a command's single String value, which starts as null.
 */
package values;

public class Command6Value {
    public String value;
}
