package app.enummap;

public abstract class ModeSwitchMap{
    
    // Maps Mode ordinals to switch case labels.
    public static final int[] $SwitchMap$app$enummap$Mode;

    static {
        int[] is = new int[Mode.values().length];
        // Ordinal 0 stays 0. Mode needs at least six constants, or class initialization throws.
        is[1] = 1;
        is[2] = 2;
        is[3] = 3;
        is[4] = 4;
        is[5] = 5;
        $SwitchMap$app$enummap$Mode = is;
    }
}
