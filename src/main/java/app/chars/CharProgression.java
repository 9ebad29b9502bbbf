package app.chars;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.ranges.CharProgressionIterator;

/**
 * A progression of values of type `Char`.
 */
public abstract class CharProgression implements Iterable, KMappedMarker {
    public CharProgression(char start, char endInclusive) {
        this.first = start;
        // last comes from getProgressionLastElement rather than straight from endInclusive, and
        // the iterator stops on exactly this value.
        this.last = (char) ProgressionUtilKt.getProgressionLastElement(start, endInclusive, /* step = */ 1);
        this.step = 1;
    }
    public final char first; // 起始值
    public final char last; // 结束值
    public final int step; // 每次递进的步长

    @Override
    public final Iterator iterator() {
        // Each call returns a fresh iterator, so the progression can be walked more than once.
        return new CharProgressionIterator(this.first, this.last, this.step);
    }

}
