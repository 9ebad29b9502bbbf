/*
 * Builds a lookup table once, when the class loads: indexed by QNBLEState ordinal, it gives each
 * listed state a fixed number from 1 to 6, so PoweredOn, for example, maps to 6.
 */
package qn.ble;

import com.qn.device.constant.QNBLEState;

public abstract class BleStateSwitchMap {
    public static final int[] $SwitchMap$com$qn$device$constant$QNBLEState;

    static {
        // The array is sized from the enum as loaded at run time, so every ordinal is a valid
        // index, and slots for states not listed below stay 0.
        int[] map = new int[QNBLEState.values().length];
        // Each entry has its own try block, so a constant missing from the linked enum raises
        // NoSuchFieldError for that entry only and the other entries are still filled.
        try {
            map[QNBLEState.Unknown.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[QNBLEState.setting.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[QNBLEState.Unsupported.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[QNBLEState.Unauthiorized.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[QNBLEState.PoweredOff.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[QNBLEState.PoweredOn.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$qn$device$constant$QNBLEState = map;
    }
}
