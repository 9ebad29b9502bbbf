package app.chars;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 * step: the number by which the value is incremented on each step.
 */
public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public boolean hasNext;
    public int next;
    public final int last;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // The progression is empty when the step points away from last. For example, first 5, last
        // 1, step 1 gives no elements.
        this.hasNext = step > 0 ? first <= last : first >= last;
        // For an empty progression next starts at last, so the first nextInt call reaches the
        // throw.
        this.next = this.hasNext ? first : last;
    }

    @Override
    public final boolean hasNext(){
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int value = next;
        // Iteration ends only when next equals last exactly, so last must be first plus a whole
        // number of steps. For example, 1 to 7 with step 3 yields 1, 4, 7.
        if (value == last) {
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        }
        else {
            next = step + value;
        }
        return value;
    }
}
