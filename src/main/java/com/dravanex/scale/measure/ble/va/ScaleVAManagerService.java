package com.dravanex.scale.measure.ble.va;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dravanex.scale.kalman.KalmanHistory;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.ota.jieli.OtaListener;

import java.util.List;

/**
 * Stand-in for a device service whose protocol the tree does not hold (the VA scale); the app
 * never reaches it. It connects to nothing: starts and stops do nothing and every request answers
 * that it was not carried out.
 */
public class ScaleVAManagerService {
    private static ScaleVAManagerService instance;

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService();
        }
        return instance;
    }

    public void startConnect(Context context, BleScale bleScale, BleUser bleUser) {
    }

    public void stopConnect() {
    }

    /**
     * The scale connected to; none.
     */
    public BleScale getScale() {
        return null;
    }

    public BluetoothDevice getTargetDevice() {
        return null;
    }

    public ScaleVAManager getVAManager() {
        return null;
    }

    public boolean deleteUser(List<Integer> users) {
        return false;
    }

    public boolean identifyWeight(double weight) {
        return false;
    }

    public boolean switchUser(BleUser bleUser) {
        return false;
    }

    public boolean setFatMeasurementSwitch(boolean isOpen, boolean isIntelligentEnable) {
        return false;
    }

    public boolean setBabyCarryingModelSwitch(boolean isOpen) {
        return false;
    }

    public boolean applyOta(byte[] otaData, OtaListener listener) {
        return false;
    }

    public void offerOverwriteResistanceData(EightResistanceData data, String time) {
    }

    public void sendHistoryResistanceAndKalmanFilterState(KalmanHistory kalmanHistory) {
    }
}
