package util;

/**
 * Number conversion of BaselineResistanceAdjust, written from its calls.
 */
public class ResistanceMath {

    /**
     * The double as an int, cut toward zero as a Java cast does: 530.0 gives 530.
     */
    public static int toInt(double value) {
        return (int) value;
    }
}
