/*
 * Receives BLE broadcasts for one kitchen scale and forwards them to a QNBleKitchenDataListener.
 * The target scale comes from setDevice, and its mac filters the connection-state and weight
 * broadcasts. Error and disconnect events clear the target when a listener is present, so later
 * broadcasts are dropped until setDevice is called again. A scale-info listener registered in the
 * constructor keeps the unit field current from category-101 scale info. Each weight broadcast
 * builds a fresh QNBleKitchenDevice from the intent extras, that unit, and the stored device's
 * identity fields.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.RealScaleInfoListener;
import com.dravanex.scale.config.RealScaleInfoManager;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.utils.NumberUtils;
import com.qn.device.listener.QNBleKitchenDataListener;
import app.auth.SdkUtils;

public class KitchenEventReceiver extends BroadcastReceiver {
    
    /**
     * Current target scale; while null, onReceive ignores every broadcast.
     */
    private QNBleKitchenDevice device;
    private QNBleKitchenDataListener listener;
    
    /**
     * SDK unit code from 10 to 14, mapped from the scale's own unit; it stays 0 until matching
     * scale info arrives.
     */
    private int unit;
    
    public KitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
        // Registering here lets the unit update before any device is set, so the first weight
        // after setDevice can already carry it.
        this.registerScaleInfoListener();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (intent == null) {
            return;
        }
        if (device == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前device为null"));
            return;
        }
        // The stored mac is the reference for both address checks below, and an empty mac stops
        // all processing.
        String curMac = device.getMac();
        
        if (TextUtils.isEmpty(curMac)) {
            QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前curMac为null"));
            return;
        }
        String action = intent.getAction();
        switch (action) {
            // Errors are not filtered by address; they are reported against whatever device is
            // current, which is then cleared.
            case "com.dravanex.ble.BROADCAST_ERROR":
                int code = intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0);
                if (listener != null) {
                    listener.onBleKitchenError(device, code);
                    device = null;
                } else {
                    QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前listener为null"));
                }
                break;
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                int connectType = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                final String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing or empty address is accepted as belonging to the current scale; only a
                // different, non-empty address is skipped.
                if (!TextUtils.isEmpty(address) && !address.equals(curMac)) {
                    QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前address与curMac匹配不上  address: " + address + "  curMac: " + curMac));
                    break;
                }
                // States 0 and -1 both count as disconnected, 2 as connecting and 1 as connected;
                // any other value passes the address check but triggers no callback.
                if (connectType == 0 || connectType == -1) {
                    if (listener != null) {
                        listener.onBleKitchenDisconnected(device);
                        device = null;
                    } else {
                        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前listener为null"));
                    }
                    QNBleLogger.i(SdkUtils.prependSdkTag(TAG, "蓝牙厨房秤已断开连接"));
                    
                } else if (connectType == 2) {
                    if (listener != null) {
                        listener.onBleKitchenConnecting(device);
                    } else {
                        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前listener为null"));
                    }
                    QNBleLogger.i(SdkUtils.prependSdkTag(TAG, "蓝牙厨房秤正在连接"));
                    
                } else if (connectType == 1) {
                    if (listener != null) {
                        listener.onBleKitchenConnected(device);
                    } else {
                        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前listener为null"));
                    }
                    QNBleLogger.i(SdkUtils.prependSdkTag(TAG, "蓝牙厨房秤已连接"));
                    
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA":
                final String curAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // Unlike connection events, weight data needs a non-empty address equal to the
                // current mac, so broadcasts without an address are rejected here.
                if (!TextUtils.isEmpty(curAddress) && curAddress.equals(curMac)) {
                    boolean isPeel = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_PEEL", false);
                    double weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0);
                    boolean isNegative = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_NEGATIVE", false);
                    boolean isOverload = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_IS_WEIGHT_OVERLOAD", false);
                    int version = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_SCALE_VERSION", 0);
                    boolean isStable = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_IS_STEADY", false);
                    double weightRadio = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHTRADIO", 1);
                    
                    weightRadio = Double.valueOf(NumberUtils.format((float) weightRadio));
                    // A new object is built for each reading and shadows the field. Identity
                    // fields are copied from this.device, so weight data never modifies the stored
                    // scale.
                    QNBleKitchenDevice device = new QNBleKitchenDevice();
                    device.setBluetooth(true);
                    device.setNegative(isNegative);
                    device.setOverload(isOverload);
                    device.setPeel(isPeel);
                    // The unit is whatever the scale-info listener last set, or 0 if none has
                    // arrived yet.
                    device.setUnit(unit);
                    device.setWeight(weight);
                    device.setStable(isStable);
                    device.setRSSI(this.device.getRSSI());
                    device.setMac(this.device.getMac());
                    device.setModeId(this.device.getModeId());
                    device.setName(this.device.getName());
                    
                    if (listener != null) {
                        listener.onGetBleKitchenWeight(device, weight);
                    } else {
                        QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前listener为null"));
                    }
                    
                    
                } else {
                    QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "当前address与curMac匹配不上  address: " + curAddress + "  curMac: " + curMac));
                }
                break;
            
        }
    }
    
    private static final String TAG = "KitchenEventReceiver";
    
    /**
     * 蓝牙厨房秤注册<br>
     * 注册
     */
    private void registerScaleInfoListener() {
        RealScaleInfoManager.getInstance().setRealScaleInfoListener(new RealScaleInfoListener() {
            @Override
            public void onScaleInfo(ScaleInfo scaleInfo) {
                // Only category 101 updates the unit; info from other scale categories is ignored.
                if (scaleInfo.getScaleCategory() != 101) {
                    return;
                }
                int unit = scaleInfo.getScaleUnit();
                // Scale units 1 to 5 map in order to SDK units 10 to 14, so 3 becomes 12. Any
                // other value leaves the previous unit in place.
                switch (unit) {
                    case 1:
                        KitchenEventReceiver.this.unit = 10;
                        break;
                    case 2:
                        KitchenEventReceiver.this.unit = 11;
                        break;
                    case 3:
                        KitchenEventReceiver.this.unit = 12;
                        break;
                    case 4:
                        KitchenEventReceiver.this.unit = 13;
                        break;
                    case 5:
                        KitchenEventReceiver.this.unit = 14;
                        break;
                    default:
                        break;
                }
            }
        });
    }
    
    /**
     * Must receive a scale with a non-empty mac before broadcasts are processed, and again after
     * an error or disconnect has cleared it.
     */
    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }
}
