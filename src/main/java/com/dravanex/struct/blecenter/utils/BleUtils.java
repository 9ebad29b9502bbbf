/*
 * Static helpers for Bluetooth LE setup checks: names for permissions, adapter lookup, permission,
 * location and switch-state tests, BLE support, SDK and target-level gates, and a reflective GATT
 * cache refresh. Methods keep no shared state and can be called in any order; the switch and
 * support checks reuse getBluetoothAdapter, so both treat a missing adapter as false.
 */
package com.dravanex.struct.blecenter.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;


import java.lang.reflect.Method;

/******************************************************************************* 
 * Description:BleUtils
 ******************************************************************************/
public final class BleUtils
{

    public static final String PERMISSION_BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    public static final String PERMISSION_BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    public static final String PERMISSION_BLUETOOTH_ADVERTISE = "android.permission.BLUETOOTH_ADVERTISE";
    public static final String PERMISSION_BLUETOOTH_ADMIN = "android.permission.BLUETOOTH_ADMIN";
    public static final String PERMISSION_BLUETOOTH = "android.permission.BLUETOOTH";
    public static final String PERMISSION_ACCESS_COARSE_LOCATION
        = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_ACCESS_FINE_LOCATION
        = "android.permission.ACCESS_FINE_LOCATION";
    
    public BleUtils()
    {
        // Throwing null raises a NullPointerException, so no instance can ever be created and
        // every member is used statically.
        throw null;
    }
    
    public static BluetoothAdapter getBluetoothAdapter(Context ctx)
    {
        BluetoothManager manager = (BluetoothManager)ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        // A null manager yields a null adapter, so callers must null-check the result.
        return manager == null ? null : manager.getAdapter();
    }
    
    /**
     * 通过反射调用gatt的refresh方法清除设备缓存
     *
     * @param gatt       gatt
     */
    @SuppressLint("MissingPermission")
    public static void refreshBleDeviceCache(BluetoothGatt gatt)
    {
        try
        {
            // getMethod finds only a public no-argument refresh; a missing method, a failed
            // invocation or a null gatt is caught and printed, so callers never learn whether the
            // cache was cleared.
            Method localMethod = gatt.getClass().getMethod("refresh");
            localMethod.invoke(gatt);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
    
    public static boolean hasPermission(Context ctx, String permission)
    {
        // Context.checkSelfPermission exists from API 23, and only PERMISSION_GRANTED counts as
        // true.
        return ctx.checkSelfPermission(permission)
            == PackageManager.PERMISSION_GRANTED;
    }
    
    public static boolean isLocationOpen(Context ctx)
    {
        try
        {
            // Any mode other than off counts as open; if the setting is absent, the exception path
            // returns false.
            int locationStatus = Settings.Secure.getInt(ctx.getContentResolver(),
                Settings.Secure.LOCATION_MODE);
            return locationStatus != Settings.Secure.LOCATION_MODE_OFF;
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public static boolean isBlueToothSwitchOn(Context ctx)
    {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter(ctx);
        
        // STATE_TURNING_ON counts as on, so this is true while the radio is still starting, before
        // isEnabled is.
        return bluetoothAdapter != null
            && (bluetoothAdapter.isEnabled()
            || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON);
    }
    
    /**
     * 是否支持BLE手机
     *
     * @param ctx ctx
     */
    public static boolean isSupportBle(Context ctx)
    {
        // 首先判断手机是否支持BLE
        return ctx.getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
            && getBluetoothAdapter(ctx) != null;
    }

    /**
     * Build.VERSION.SDK_INT > 30? (on target Android12 or above)
     *
     * @return true or false
     */
    public static boolean isRunOnAndroid12Mode(Context context) {
        // Both device and target must be above R; for example, API 31 with target 30 gives false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R &&
                context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R;
    }

    /**
     * Build.VERSION.SDK_INT >= 33 (on target Android13 or above)
     *
     * @return true or false
     */
    public static boolean isRunOnAndroid13Mode(Context context) {
        // Both device and target must be at least TIRAMISU (33); for example, device 34 with
        // target 32 gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
    }
}
