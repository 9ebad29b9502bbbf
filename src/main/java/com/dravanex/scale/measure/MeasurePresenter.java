/*
 * Turns decoder events into intents and sends them with LocalBroadcastManager, which keeps them
 * inside this app's process. Each method builds one intent with a fixed action, adds the address
 * held in mDeviceAddress and its own payload, and sends it at once. Nothing is queued or stored
 * here. The address is read at send time, so after setDeviceAddress every later event carries the
 * new one.
 */
package com.dravanex.scale.measure;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends what a decoder measured to the rest of the process as local broadcasts, with the
 * actions and extras ScaleDataReceiver and ScaleEventReceiver read; every intent carries the
 * device address.
 */
public class MeasurePresenter {

    protected String mDeviceAddress;
    /**
     * Only used to look up the LocalBroadcastManager before each send.
     */
    protected Context mCtx;

    public MeasurePresenter(String mDeviceAddress, Context mCtx) {
        this.mDeviceAddress = mDeviceAddress;
        this.mCtx = mCtx;
    }

    public void setDeviceAddress(String mDeviceAddress) {
        this.mDeviceAddress = mDeviceAddress;
    }

    public void onMeasureStateChange(int newState) {
        // The state integer goes out unchanged, so receivers see exactly the state code the caller
        // passed.
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", newState);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * The receivers read the weight only; resistance, unit and scale are not sent.
     */
    public void onGetRealTimeWeight(double realTimeWeight, double realTimeResist, int unit, BleScale bleScale) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", realTimeWeight);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    public void onGetData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // Local broadcasts hand receivers the same intent and extra objects without parceling
        // them, and the receivers run later on the main thread. Changes made to the bean after
        // this call can therefore be what receivers see.
        intent.putExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA", scaleMeasuredData);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    public void onGetStoreData(List<ScaleMeasuredBean> scaleHistoryDatas, BleScale bleScale) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // Copied into a new ArrayList because putParcelableArrayListExtra takes only an ArrayList.
        // The copy also keeps later adds or removes on the caller's list out of the sent intent.
        intent.putParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS", new ArrayList<>(scaleHistoryDatas));
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    public void onGetSn(String sn) {
        Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_SN");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_GET_SN", sn);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }
}
