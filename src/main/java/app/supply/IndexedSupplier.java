/*
 * Gives a Supplier whose value is chosen by a fixed index set at construction.
 */
package app.supply;

import com.byazt.qa.IndexedValues;

import java.util.function.Supplier;

public final class IndexedSupplier implements Supplier{
    
    public final int index;

    public IndexedSupplier(int i) {
        this.index = i;
    }

    @Override
    public Object get() {
        // Each get() call makes a fresh IndexedValues call and caches nothing, so a supplier built
        // with 3 returns forIndex3() every time.
        switch (index){
            case 0:
                return IndexedValues.forIndex0();
            case 1:
                return IndexedValues.forIndex1();
            case 2:
                return IndexedValues.forIndex2();
            case 3:
                return IndexedValues.forIndex3();
            case 4:
                return IndexedValues.forIndex4();
            case 5:
                return IndexedValues.forIndex5();
            case 6:
                return IndexedValues.forIndex6();
            case 7:
                return IndexedValues.forIndex7();
            case 8:
                return IndexedValues.forIndex8();
            case 9:
                return IndexedValues.forIndex9();
            case 10:
                return IndexedValues.forIndex10();
            case 11:
                return IndexedValues.forIndex11();
            case 12:
                return IndexedValues.forIndex12();
            case 13:
                return IndexedValues.forIndex13();
            case 14:
                return IndexedValues.forIndex14();
            // Any index outside 0 to 14, such as 15 or -1, falls through to forOtherIndex().
            default:
                return IndexedValues.forOtherIndex();
        }
    }
}
