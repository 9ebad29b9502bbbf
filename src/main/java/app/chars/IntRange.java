package app.chars;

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
        // Only the bounds are tested; the step has no effect on emptiness.
        return first > last;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, so 1..0 equals 5..2. The step is
            // never compared.
            return isEmpty() && ((IntRange) other).isEmpty() ||
                    (first == ((IntRange) other).first && last == ((IntRange) other).last);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // All empty ranges share the hash -1 so that the hash agrees with equals. For example,
        // 1..4 hashes to 31*1+4 = 35.
        return isEmpty() ? -1 : (31 * first + last);
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }

    @Override
    public Comparable getEndInclusive() {
        return last;
    }

    @Override
    public Comparable getStart() {
        return first;
    }


    static {
        // Bounds 1..0 make isEmpty true.
        EMPTY = new IntRange(1, 0,1);
    }
}
