/*
 * Static entry point of the library. It stores the application context, a main-thread Handler,
 * timeout configs and listener registries for two parallel scan paths, general and wrist, along
 * with their log listeners. initLib must succeed first, because the start and stop calls check
 * appContext before doing anything. Each start call runs checkPermission, registers one system
 * Bluetooth status receiver shared by both paths, and then starts the matching singleton scan
 * executor. The scan executors read their listeners from the maps here and their scan timeout from
 * bleParamsConfig.
 */
package com.dravanex.struct.blecenter.opera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dravanex.struct.blecenter.abstraction.BleCenterScanListener;
import com.dravanex.struct.blecenter.abstraction.LibLogListener;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.exception.LibScanResponse;
import com.dravanex.struct.blecenter.utils.BleUtils;
import com.dravanex.struct.blecenter.utils.WristLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class BleOperator {

    /**
     * initLib stores only the application context here, not the Context it was passed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Runnables posted through the helpers below run on the main thread, whichever thread posts
     * them.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, checkPermission skips the BLUETOOTH_ADVERTISE check in Android 12 mode.
     */
    public static boolean ignoreAdvertise = false;

    public static final BleParamsConfig bleParamsConfig = new BleParamsConfig();
    /**
     * Keyed by listener class name and holding weak references. A second listener of the same
     * class replaces the first, and listeners that have been collected are skipped by the scan
     * executor.
     */
    public static final ConcurrentHashMap<String, WeakReference<BleCenterScanListener>> scanListenerMap = new ConcurrentHashMap<>();
    public static LibLogListener logListener;
    public static final WristBleParamsConfig wristBleParamsConfig = new WristBleParamsConfig();
    public static final ConcurrentHashMap<String, WeakReference<BleCenterScanListener>> wristScanListenerMap = new ConcurrentHashMap<>();
    public static LibLogListener wristLogListener;

    /**
     * Volatile so the double-checked creation in startScan and startWristScan sees a fully
     * registered receiver.
     */
    public static volatile LibSystemBleStatusReceiver systemStatusReceiver;

    public static ConcurrentHashMap<String, WeakReference<BleCenterScanListener>> getScanListenerMap() {
        return scanListenerMap;
    }

    public static boolean isIgnoreAdvertise() {
        return ignoreAdvertise;
    }

    public static void setIgnoreAdvertise(boolean ignored) {
        BleOperator.ignoreAdvertise = ignored;
    }

    // 设置log回调
    public static void setLibLogListener(LibLogListener libLogListener) {
        logListener = libLogListener;
    }

    // 获取log回调
    public static LibLogListener getLibLogListener() {
        return logListener;
    }

    public static BleParamsConfig getBleParamsConfig() {
        return bleParamsConfig;
    }

    public static Context getCtx() {
        return appContext;
    }

    public static void addScanListener(BleCenterScanListener scanListener) {
        BleCenterLogger.logInteriorD(ModuleTag.CENTER, "addScanListener " + scanListener.getClass().getName());
        // Registering another instance of the same class overwrites the earlier entry rather than
        // adding a second one.
        scanListenerMap.put(scanListener.getClass().getName(), new WeakReference<>(scanListener));
    }

    public static WristBleParamsConfig getWristBleParamsConfig() {
        return wristBleParamsConfig;
    }

    public static ConcurrentHashMap<String, WeakReference<BleCenterScanListener>> getWristScanListenerMap() {
        return wristScanListenerMap;
    }

    public static void setWristLogListener(LibLogListener libLogListener) {
        wristLogListener = libLogListener;
    }

    public static LibLogListener getWristLogListener() {
        return wristLogListener;
    }

    public static void addWristScanListener(BleCenterScanListener scanListener) {
        WristLogger.getInstance().logInteriorD("addWristScanListener" + scanListener.getClass().getName());
        // Same class-name replacement as addScanListener, but in the wrist map.
        wristScanListenerMap.put(scanListener.getClass().getName(), new WeakReference<>(scanListener));
    }

    /**
     * Returns false and sets appContext to null if getApplicationContext throws or returns null. A
     * null argument throws inside the try and gives the same result, and a failed call also clears
     * a context stored earlier.
     */
    public static boolean initLib(Context context) {
        Context ctx = null;
        try {
            ctx = context.getApplicationContext();
        } catch (Exception e) {
            BleCenterLogger.logE(ModuleTag.CENTER, "获取 application context 失败 " + e);
        }

        if (ctx == null) {
            BleCenterLogger.logE(ModuleTag.CENTER, "获取 application context 为空");
        }
        appContext = ctx;
        return ctx != null;
    }

    public static void postMainHandler(@NonNull Runnable runnable) {
        // removeCallbacksMainHandler removes pending posts by Runnable identity, so callers must
        // pass the same instance they posted, as the scan timeout and broadcast timeout fields do.
        mainHandler.post(runnable);
    }

    public static void postDelayedMainHandler(@NonNull Runnable runnable, long delayedMills) {
        mainHandler.postDelayed(runnable, delayedMills);
    }

    public static void removeCallbacksMainHandler(@NonNull Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static LibResponse startScan() {
        LibResponse libResponse;
        // When not initialized, the result is NOT_INITIALIZED_BLE_CENTER, which is only logged and
        // returned.
        if (appContext == null) {
            libResponse = LibCommonResponse.NOT_INITIALIZED_BLE_CENTER;
        } else {
            // The permission result does not block receiver registration below; the receiver is
            // registered whenever the library is initialized, even if the check fails.
            libResponse = checkPermission();
            // 蓝牙状态监听
            if (systemStatusReceiver == null) {
                // Double-checked locking on the class, so the receiver is created and registered
                // once and shared by startScan and startWristScan.
                synchronized (BleOperator.class) {
                    if (systemStatusReceiver == null) {
                        systemStatusReceiver = new LibSystemBleStatusReceiver();
                        systemStatusReceiver.register(appContext);
                    }
                }
            }

        }
        // For example, with Bluetooth off the result is BLUETOOTH_TURN_OFF, which is logged and
        // returned with no scan. If the singleton is null, success is returned without scanning.
        if (libResponse.isSuccess()) {
            // 获取单例对象
            BleScanExecutor scanExecutor = BleScanExecutorImpl.getInstance();

            // 校验通过，启动扫描
            if (scanExecutor != null) {
                scanExecutor.startScan();
            }
        } else {
            // 如果校验没有成功，则将不成功的状态码返还至上层
            BleCenterLogger.logE(ModuleTag.CENTER, "启动扫描校验失败 ===> " + libResponse);
        }
        return libResponse;
    }

    public static void stopScan() {
        // Without initLib, stopping only logs the not-initialized description.
        if (appContext != null) {
            // 获取单例对象
            BleScanExecutor scanExecutor = BleScanExecutorImpl.getInstance();
            if (scanExecutor != null) {
                scanExecutor.stopScan();
            }
        } else {
            BleCenterLogger.logE(ModuleTag.CENTER, LibCommonResponse.NOT_INITIALIZED_BLE_CENTER.getDescription());
        }
    }

    /**
     * Same flow as startScan, but it starts the wrist singleton executor and logs through
     * WristLogger; the receiver and checkPermission are shared.
     */
    public static LibResponse startWristScan() {
        LibResponse libResponse;
        if (appContext == null) {
            libResponse = LibCommonResponse.NOT_INITIALIZED_BLE_CENTER;
        } else {
            libResponse = checkPermission();
            // 蓝牙状态监听
            if (systemStatusReceiver == null) {
                synchronized (BleOperator.class) {
                    if (systemStatusReceiver == null) {
                        systemStatusReceiver = new LibSystemBleStatusReceiver();
                        systemStatusReceiver.register(appContext);
                    }
                }
            }

        }
        if (libResponse.isSuccess()) {
            // 获取单例对象
            WristBleScanExecutor scanExecutor = WristBleScanExecutorImpl.getInstance();

            // 校验通过，启动扫描
            if (scanExecutor != null) {
                scanExecutor.startScan();
            }
        } else {
            // 如果校验没有成功，则将不成功的状态码返还至上层
            WristLogger.getInstance().logE("启动扫描校验失败 ===> " + libResponse);
        }
        return libResponse;
    }

    public static void stopWristScan() {
        if (appContext != null) {
            // 获取单例对象
            WristBleScanExecutor scanExecutor = WristBleScanExecutorImpl.getInstance();
            if (scanExecutor != null) {
                scanExecutor.stopScan();
            }
        } else {
            // Logs the not-initialized description through WristLogger.
            WristLogger.getInstance().logE(LibCommonResponse.NOT_INITIALIZED_BLE_CENTER.getDescription());
        }
    }

    /**
     * Returns the first failing check in a fixed order and needs appContext to be non-null, which
     * the start calls ensure. Bluetooth must be on first. In Android 12 mode it then checks SCAN,
     * CONNECT and, unless advertising is ignored, ADVERTISE. Otherwise it checks BLUETOOTH,
     * BLUETOOTH_ADMIN, the location service, then coarse and fine location. For example, before
     * Android 12 with every permission granted but location off, the result is LOCATION_TURN_OFF.
     */
    public static LibResponse checkPermission() {

        if (!BleUtils.isBlueToothSwitchOn(appContext)) {
            return LibScanResponse.BLUETOOTH_TURN_OFF;
        }

        if (BleUtils.isRunOnAndroid12Mode(appContext)) {

            if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH_SCAN")) {
                return LibScanResponse.BLUETOOTH_SCAN_DENIED;
            }
            if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH_CONNECT")) {
                return LibScanResponse.BLUETOOTH_CONNECT_DENIED;
            }
            if (!BleOperator.isIgnoreAdvertise() && !BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH_ADVERTISE")) {
                return LibScanResponse.BLUETOOTH_ADVERTISE_DENIED;
            }

        } else {

            if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH")) {
                return LibScanResponse.BLUETOOTH_DENIED;
            }

            if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH_ADMIN")) {
                return LibScanResponse.BLUETOOTH_ADMIN_DENIED;
            }

            if (!BleUtils.isLocationOpen(appContext)) {
                return LibScanResponse.LOCATION_TURN_OFF;
            }

            if (!BleUtils.hasPermission(appContext, "android.permission.ACCESS_COARSE_LOCATION")) {
                return LibScanResponse.ACCESS_COARSE_LOCATION_DENIED;
            }

            if (!BleUtils.hasPermission(appContext, "android.permission.ACCESS_FINE_LOCATION")) {
                return LibScanResponse.ACCESS_FINE_LOCATION_DENIED;
            }
        }
        return LibCommonResponse.SUCCESS;
    }

}
