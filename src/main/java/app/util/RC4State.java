package app.util;

/**
 * An RC4 cipher's state: the permutation s and the two indices i and j.
 */
public final class RC4State {
    public int[] s;
    public int i;
    public int j;
}
