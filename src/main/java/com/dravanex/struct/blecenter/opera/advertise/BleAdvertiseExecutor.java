package com.dravanex.struct.blecenter.opera.advertise;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.ParcelUuid;

import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.blecenter.utils.BleUtils;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

import java.util.UUID;

/**
 * 蓝牙广播执行类
 */
abstract class BleAdvertiseExecutor {

    /**
     * This is null when the device has no Bluetooth. Each post method logs and returns early in
     * that case.
     */
    public final BluetoothAdapter bluetoothAdapter;

    /**
     * One settings object serves every post, so all advertisements share mode, power and the zero
     * timeout.
     */
    public final AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
            // 是否可以建立连接
            .setConnectable(false)
            // 广播频率（LOW_POWER、BALANCED、LOW_LATENCY，模式越高扫描到其他设备概率越高，对应的功耗越大）
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            // 广播信号强度（内部配置ULTRA_LOW、LOW、MEDIUM、HIGH，信号越高距离越远，但是功耗越大）
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            // 持续时长（0为不停止，最大值为180000ms）
            .setTimeout(0)
            .build();

    /**
     * Results only reach the log. Callers of the post methods are never told whether advertising
     * started.
     */
    public final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            BleCenterLogger.logD(ModuleTag.CENTER, "AdvertiseStatusCallback--onStartFailure:" + errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            BleCenterLogger.logD(ModuleTag.CENTER, "AdvertiseStatusCallback--onStartSuccess");
        }
    };

    /**
     * The adapter is resolved once from BleOperator's context and is not refreshed later.
     */
    public BleAdvertiseExecutor() {
        this.bluetoothAdapter = BleUtils.getBluetoothAdapter(BleOperator.getCtx());
    }

    @Deprecated
    public AdvertiseData buildStartOrStopAdvertiseData() {
        UUID serviceUuid = ConvertUtils.buildUuid("00:00:00:00:00:00", "0000", 1);
        return new AdvertiseData.Builder()
                // 是否开启设备名称展示
                .setIncludeDeviceName(false)
                // 服务的UUID：Package Owner's UUID (16b 32b 128b)
                .addServiceUuid(new ParcelUuid(serviceUuid))
                // 设置 TX power 级别到广告信息 Set whether TX power level should be included in the advertise packet. When this flag is set, TX power level will be included in the advertise packet.
                .setIncludeTxPowerLevel(false)
                .build();
    }

    /**
     * 发送广播数据
     *
     * @param mAdvertiseData 广播包裹
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public void postAdvertiseData(AdvertiseData mAdvertiseData) {
        if (bluetoothAdapter == null) {
            BleCenterLogger.logD(ModuleTag.CENTER, "\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u53d1\u9001\u5e7f\u64ad");
            return;
        }
        BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser != null) {
            // Stopping with the same callback first ends the previous advertisement. Starting
            // again with a callback still in use would fail with ADVERTISE_FAILED_ALREADY_STARTED.
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            bluetoothLeAdvertiser.startAdvertising(advertiseSettings, mAdvertiseData, advertiseCallback);
        }
    }

    /**
     * 发送uuid广播
     *
     * @param uuid           uuid
     * @param targetModuleTag 对应业务的ModuleTag
     */
    @SuppressLint("MissingPermission")
    public void postAdvertiseUUID(String uuid, ModuleTag targetModuleTag) {
        // Any exception is logged and swallowed. This includes IllegalArgumentException from
        // UUID.fromString on a malformed string and NullPointerException on a null one.
        try {
            BleCenterLogger.logD(targetModuleTag, "\u51c6\u5907\u53d1\u9001\u5e7f\u64ad " + uuid);
            if (bluetoothAdapter == null) {
                BleCenterLogger.logD(targetModuleTag, "\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u53d1\u9001\u5e7f\u64ad");
                return;
            }
            BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            // The advertiser is absent when Bluetooth is off or the hardware cannot advertise.
            // This path returns without logging.
            if (bluetoothLeAdvertiser == null) {
                return;
            }
            AdvertiseData mAdvertiseData = new AdvertiseData.Builder()
                    // 是否开启设备名称展示
                    .setIncludeDeviceName(false)
                    // 服务的UUID：Package Owner's UUID (16b 32b 128b)
                    .addServiceUuid(new ParcelUuid(UUID.fromString(uuid)))
                    // 设置 TX power 级别到广告信息 Set whether TX power level should be included in the advertise packet. When this flag is set, TX power level will be included in the advertise packet.
                    .setIncludeTxPowerLevel(false)
                    .build();
            // Same stop-then-start order as postAdvertiseData, so a new UUID replaces the one
            // being advertised.
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            bluetoothLeAdvertiser.startAdvertising(advertiseSettings, mAdvertiseData, advertiseCallback);
        } catch (Exception e) {
            BleCenterLogger.logD(targetModuleTag, "\u53d1\u9001\u5e7f\u64ad\u5931\u8d25 " + uuid + " " + e);
        }
    }
}
