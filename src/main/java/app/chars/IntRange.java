package app.chars;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression implements ClosedRange {

    /**
     * An empty range of values of type Int.
     */
    public static final IntRange EMPTY;

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public final boolean isEmpty() {
        // The bounds are tested in the direction of the step.
        return getStep() > 0 ? getFirst() > getLast() : getFirst() < getLast();
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, so 1..0 equals 5..2. Otherwise the
            // bounds and the step are compared.
            return isEmpty() && ((IntRange) other).isEmpty() ||
                    (getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast()
                            && getStep() == ((IntRange) other).getStep());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // All empty ranges share the hash -1 so that the hash agrees with equals. For example,
        // 1..4 hashes to 31*1+4 = 35.
        return isEmpty() ? -1 : (31 * getFirst() + getLast());
    }

    @Override
    public final String toString() {
        return getFirst() + ".." + getLast();
    }

    @Override
    public Comparable getEndInclusive() {
        return getLast();
    }

    @Override
    public Comparable getStart() {
        return getFirst();
    }


    static {
        // Bounds 1..0 make isEmpty true.
        EMPTY = new IntRange(1, 0,1);
    }
}
