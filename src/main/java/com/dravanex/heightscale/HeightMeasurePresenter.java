/*
 * Turns height-scale events into in-process broadcasts for the rest of the app. Each public method
 * builds an Intent with its own action string and adds extras under fixed keys, then sends it
 * through LocalBroadcastManager. Most methods also add the device address that was passed to the
 * constructor, so a receiver can tell which scale an event came from. The methods share no state
 * beyond the inherited address and context. Each call sends a single broadcast and returns
 * nothing, so the caller has no way to see whether any receiver handled it.
 */
package com.dravanex.heightscale;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.heightscale.model.CompatHeightScaleConfigResult;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightModeStatus;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.scale.measure.MeasurePresenter;
import com.dravanex.scale.model.BleScale;

import app.ui.helpers.ViewHelper;

public class HeightMeasurePresenter extends MeasurePresenter {

    /**
     * Both arguments go straight to MeasurePresenter, and the methods below read them back as the
     * inherited fields mDeviceAddress and mCtx.
     */
    public HeightMeasurePresenter(String mDeviceAddress, Context mCtx) {
        super(mDeviceAddress, mCtx);

    }


    /**
     * 实时身高
     *
     * @param realTimeHeight 身高
     * @param status         模式状态
     */
    public void getRealTimeHeight(double realTimeHeight, HeightModeStatus status, BleScale bleScale) {
        // Receivers match on this exact action string, so renaming it silently disconnects every
        // listener that registers for the old value.
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_REAL_TIME_HEIGHT");
        // A receiver that serves several scales at once relies on this extra to pick the right
        // device.
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // This is stored as a primitive double, so a receiver must read it with getDoubleExtra and
        // supply a default for when the key is absent.
        intent.putExtra("com.dravanex.heightscale.EXTRA_REAL_TIME_HEIGHT", realTimeHeight);
        intent.putExtra("com.dravanex.heightscale.EXTRA_MODE_STATUS", status);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        // LocalBroadcastManager only reaches receivers registered with the same manager in this
        // process, and delivery happens later on the main thread, not within this call.
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 测量失败
     *
     * @param status 模式状态
     */
    public void getRealTimeHeightFail(HeightModeStatus status, BleScale bleScale) {
        // The failure broadcast has no height value, only the mode status and the scale.
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.heightscale.EXTRA_MODE_STATUS", status);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }


    /**
     * 更新实时测量的体重信息
     *
     * @param realTimeWeight 体重信息
     * @param status         模式状态
     * @param bleScale       秤对象
     */
    public void onGetRealTimeWeight(double realTimeWeight, HeightModeStatus status, BleScale bleScale) {
        // Unlike the other methods, this Intent comes from ViewHelper.createExtraIntent, given the
        // value 1, the weight action and the connection-state key. The extras below are added on
        // top of whatever that call already put in.
        Intent intent = ViewHelper.createExtraIntent(1, "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", "com.dravanex.ble.EXTRA_CONNECTION_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", realTimeWeight);
        intent.putExtra("com.dravanex.heightscale.EXTRA_MODE_STATUS", status);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    public void onSetCompatConfigResult(CompatHeightScaleConfigResult result, BleScale bleScale) {
        // The whole result object travels as a single Parcelable extra, so receivers get all five
        // flags together.
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_COMPAT_CONFIG_RESULT");
        intent.putExtra("com.dravanex.heightscale.EXTRA_COMPAT_CONFIG_RESULT", result);
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 恢复出厂设置
     *
     * @param result 是否成功
     */
    public void onGetResetFactory(boolean result) {
        // Like the other methods without a BleScale parameter, this broadcast carries only the
        // address and the payload, with no scale extra.
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_RESET_FACTORY");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.heightscale.EXTRA_RESET_FACTORY", result);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 获取身高设备信息
     *
     * @param heightDeviceInfo 设备信息信息
     */
    public void onGetHeightDeviceInfo(HeightDeviceInfo heightDeviceInfo) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_GET_HEIGHT_DEVICE_INFO");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // The info object is packed into the Intent through its writeToParcel, as four ints.
        intent.putExtra("com.dravanex.heightscale.EXTRA_HEIGHT_DEVICE_INFO", heightDeviceInfo);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 条码枪状态
     *
     * @param result 条码枪状态
     */
    public void onGetBarCodeGunState(boolean result) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_BARCODE_GUN_STATE");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // The gun state is a bare boolean, so a receiver that reads it with a default of false
        // cannot tell a missing extra from a false state.
        intent.putExtra("com.dravanex.heightscale.EXTRA_BARCODE_GUN_STATE", result);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 获取条码信息
     *
     * @param barcode  条码信息
     * @param bleScale 秤对象
     */
    public void onGetBarCode(String barcode, BleScale bleScale) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_GET_BARCODE");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // The barcode string goes in unchanged, so a null barcode produces an extra whose value is
        // null.
        intent.putExtra("com.dravanex.heightscale.EXTRA_GET_BARCODE", barcode);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 条码获取失败
     *
     * @param bleScale 秤对象
     */
    public void onGetBarCodeFail(BleScale bleScale) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_BARCODE_FAIL");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 获取SSID
     *
     * @param ssid WIFI SSID
     * @param type 获取状态
     */
    public void onGetWifiSSID(String ssid, boolean type) {
        // Two keys sit close together here: the boolean flag goes under EXTRA_GET_WIFI_SSID and
        // the SSID text under EXTRA_WIFI_SSID.
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_GET_WIFI_SSID");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        intent.putExtra("com.dravanex.heightscale.EXTRA_GET_WIFI_SSID", type);
        intent.putExtra("com.dravanex.heightscale.EXTRA_WIFI_SSID", ssid);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 扫描Wifi完成
     *
     * @param type 扫描状态
     */
    public void onScanWifiFinish(int type) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_SCAN_WIFI_FINISH");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // The scan state is sent as an int, so receivers must read it with getIntExtra and not as
        // a boolean.
        intent.putExtra("com.dravanex.heightscale.EXTRA_SCAN_WIFI_FINISH", type);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 获取Wifi信息成功
     *
     * @param info WIFI信息
     */
    public void onFetchWifiInfo(HeightScaleWiFIInfo info) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_FETCH_WIFI_INFO");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // The Wi-Fi info object is passed as a single extra under its own key.
        intent.putExtra("com.dravanex.heightscale.EXTRA_FETCH_WIFI_INFO", info);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }

    /**
     * 清空wifi配置
     */
    public void onClearWifiConfig(boolean info) {
        Intent intent = new Intent("com.dravanex.heightscale.ACTION_CLEAR_WIFI_CONFIG");
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        // Despite its name, info is the boolean outcome of clearing the Wi-Fi configuration.
        intent.putExtra("com.dravanex.heightscale.EXTRA_CLEAR_WIFI_CONFIG", info);
        LocalBroadcastManager.getInstance(mCtx).sendBroadcast(intent);
    }


}
