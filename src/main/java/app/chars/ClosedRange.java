package app.chars;

/**
 * A range of values.
 */
public interface ClosedRange {
    /**
     * The minimum value in the range.
     */
    public abstract Comparable getStart();

    /**
     * The maximum value in the range (inclusive).
     */
    public abstract Comparable getEndInclusive();

}
