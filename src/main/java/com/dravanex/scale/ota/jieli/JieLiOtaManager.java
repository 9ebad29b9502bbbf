/*
 * Connects the Jieli OTA SDK to a BLE link that the scale service already holds. The SDK's own
 * connect and disconnect requests are ignored. Its reads of the GATT and the device come from
 * ScaleVAManagerService. Its outgoing packets are split to the negotiated payload size and written
 * through ScaleVAManager. notifyMtuChange stores that size, configures the SDK, feeds it a
 * connection event and the MTU. The connection callback then calls realStartOTA, whose listener
 * forwards SDK events into OtaEventUtil's shared static state. When several instances exist, only
 * the most recently constructed one reacts to callbacks.
 */
package com.dravanex.scale.ota.jieli;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import callback.ConnectionCallback;
import app.ota.OtaListener2;

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.impl.RcspAuth;
import com.dravanex.scale.measure.ble.va.ScaleVAManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;

import config.ModelSyncTask;

import errors.OtaError;

public class JieLiOtaManager extends BluetoothOTAManager {

    /**
     * Payload bytes per BLE write. It is 0 until notifyMtuChange runs, and sendDataToDevice treats
     * 0 as 20.
     */
    private int USE_MTU = 0;
    private final Context mContext;
    private final QNOtaLogger otaLogger;
    /**
     * Set when the first stage reaches 99, after which further first-stage progress is dropped;
     * nothing in this class clears it for the life of the instance.
     */
    private boolean hasNoticeStepOne100;
    /**
     * Static, so it is shared by all instances; it holds the identity hash of the instance
     * constructed last, which is the only one whose callbacks pass checkIfShouldNotice.
     */
    public static int NOW_HASH_CODE = 0;

    /**
     * 多个实例同时存在时，只有最新创建的实例处理回调，其他实例忽略
     */
    private boolean checkIfShouldNotice() {
        // Uses the identity hash rather than hashCode, so the check follows object identity and
        // not any overridden hashCode.
        int thisHashCode = System.identityHashCode(this);
        if (thisHashCode != NOW_HASH_CODE) {
            otaLogger.e("JieLiOtaManager thisHashCode " + thisHashCode + " NOW_HASH_CODE " + NOW_HASH_CODE);
            otaLogger.e("JieLiOtaManager 有差异，不处理！");
            return false;
        }
        return true;
    }

    public JieLiOtaManager(String tag) {
        super(OtaEventUtil.ctx);

        // Set before registering the callback, so from here on older instances drop their SDK
        // callbacks.
        NOW_HASH_CODE = System.identityHashCode(this);

        mContext = context;
        otaLogger = new QNOtaLogger(tag);

        // The SDK reports a connection here; realStartOTA's isOTA guard keeps repeated reports
        // from starting a second upgrade.
        registerBluetoothCallback(new ConnectionCallback() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                if (!checkIfShouldNotice()) {
                    return;
                }
                //连接之后，手动开始升级
                otaLogger.e("杰理SDK回调 onConnection " + status);

                //带了双备份的功能也直接更新
                if (getDeviceInfo() != null) {
                    otaLogger.e("杰理SDK回调 是否支持双备份 " + getDeviceInfo().dualBackup);
                }

                realStartOTA();
            }
        });
    }

    private ScaleVAManager getJieLiBleOtaExecutor() {
        return ScaleVAManagerService.getInstance(mContext).getVAManager();
    }


    /**
     * Left empty because the link belongs to the scale service; the SDK cannot open or close it
     * through this manager.
     */
    @Override
    public void connectBluetoothDevice(BluetoothDevice bluetoothDevice) {

    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice bluetoothDevice) {

    }


    /**
     * 获取已连接设备的 BluetoothGatt
     *
     * @return BluetoothGatt
     */
    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return getJieLiBleOtaExecutor().getBluetoothGatt();
    }

    /**
     * 获取已连接的 BluetoothDevice
     *
     * @return BluetoothDevice
     */
    @Override
    public BluetoothDevice getConnectedDevice() {
        return ScaleVAManagerService.getInstance(mContext).getTargetDevice();
    }

    /**
     * Entry point for notification bytes from the scale; they go to the SDK tagged with the
     * service's current target device.
     */
    public void onGetReceiveDeviceData(byte[] data) {
        onReceiveDeviceData(getConnectedDevice(), data);
    }

    /**
     * 把升级的数据写给设备
     *
     * @param device 设备
     * @param data   数据
     * @return 是否成功
     */
    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {

        // With no executor it returns false so the SDK sees the write as failed; nothing is sent.
        if (getJieLiBleOtaExecutor() != null) {

            //未设置 MTU 时按照 20 处理
            int useMtu = USE_MTU > 0 ? USE_MTU : 20;

            // Example with useMtu 20 and 50 bytes: count is 2, so bytes 0–19 and 20–39 are
            // written, then remainder 10 sends bytes 40–49.
            int totalLen = data.length;
            int count = totalLen / useMtu;
            for (int i = 0; i < count; i++) {
                byte[] bt = new byte[useMtu];
                System.arraycopy(data, i * useMtu, bt, 0, useMtu);

                getJieLiBleOtaExecutor().writeOtaData(bt);
            }
            int remainder = totalLen % useMtu;
            if (remainder != 0) {
                byte[] bt = new byte[remainder];
                System.arraycopy(data, totalLen - remainder, bt, 0, remainder);
                getJieLiBleOtaExecutor().writeOtaData(bt);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Call after MTU negotiation. The order matters: the payload size and SDK config must be in
     * place before the connection event, because that event leads to realStartOTA and packet
     * sending. On success, 3 ATT header bytes are subtracted, e.g. mtu 247 gives 244; on failure
     * it falls back to 20.
     */
    public void notifyMtuChange(BluetoothGatt gatt, int mtu, int status) {
        int useMtu;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            useMtu = mtu - 3;
        } else {
            useMtu = 20;
        }
        otaLogger.d("useMtu: " + useMtu);
        //再次重置一下参数
        USE_MTU = useMtu;
        setJieLiOtaConfig();

        onBtDeviceConnection(getConnectedDevice(), 1);

        // The SDK receives the reduced payload size, not the raw MTU.
        onMtuChanged(gatt, useMtu, status);
    }

    public void realStartOTA() {
        otaLogger.e("JieLiOtaManager realStartOTA");
        if (isOTA()) {
            otaLogger.e("JieLiOtaManager 已在流程，提前返回");
            return;
        }

        // Firmware bytes come from OtaEventUtil.otaData, so that must be filled before this runs;
        // OtaEventUtil.release nulls it.
        getBluetoothOption().otaData = OtaEventUtil.otaData;

        startOTA(new OtaListener2() {
            /**
             * OTA 升级结束
             */
            @Override
            public void onStopOTA() {
                if (!checkIfShouldNotice()) {
                    return;
                }
                otaLogger.e("杰理SDK回调 onStopOTA");
                OtaEventUtil.onOtaEnd();
            }

            /**
             * 升级过程中的进度回调
             */
            @Override
            public void onProgress(int type, float progress) {
                if (!checkIfShouldNotice()) {
                    return;
                }
                otaLogger.e("杰理SDK回调 onProgress type" + type + "  progress " + progress);
                // The cast truncates, e.g. 99.7 becomes 99.
                int intProgress = (int) progress;
                //第一阶段已经通知过 100
                if (type == 0 && hasNoticeStepOne100) {
                    return;
                }
                OtaEventUtil.onOtaProgress(intProgress, JieLiOtaStep.createByValue(type));
                // Type 0 at 99 is reported once as 99 through onOtaProgress, then immediately as
                // 100 through noticeStepOne100. Later type-0 callbacks, including a real 100,
                // return early above.
                if (type == 0 && intProgress == 99) {
                    //第一阶段到 99 时直接通知 100
                    hasNoticeStepOne100 = true;
                    OtaEventUtil.noticeStepOne100();
                }

            }

            /**
             * 当调用 cancelOTA() 时触发
             */
            @Override
            public void onCancelOTA() {
                if (!checkIfShouldNotice()) {
                    return;
                }
                // A cancel is reported as a failure with no code, so onOtaFail substitutes 5006.
                otaLogger.e("杰理SDK回调 onCancelOTA");
                //取消 按失败处理
                OtaEventUtil.onOtaFail(null);
            }

            /**
             * OTA 开始
             */
            @Override
            public void onStartOTA() {
                if (!checkIfShouldNotice()) {
                    return;
                }
                otaLogger.e("杰理SDK回调 onStartOTA");
                OtaEventUtil.onOtaUpgrading();
            }

            /**
             * 错误触发
             *
             * @param otaError 错误信息
             */
            @Override
            public void onError(OtaError otaError) {
                if (!checkIfShouldNotice()) {
                    return;
                }
                otaLogger.e("杰理SDK回调 onError " + otaError);
                OtaEventUtil.onOtaFail(otaError.errorCode);
            }

            /**
             * 是否需要重新连接
             *
             * @param address 地址
             * @param isNeed  是否需要
             */
            @Override
            public void onNeedReconnect(String address, boolean isNeed) {

            }


        });
    }



    /**
     * 配置杰理 OTA 参数
     */
    public void setJieLiOtaConfig() {
        // Enables auth and sync with a 10000 timeout; configure hands this to the SDK, and
        // notifyMtuChange calls this again on each MTU change.
        ModelSyncTask syncTask = new ModelSyncTask();
        syncTask.enableAuth = true;
        syncTask.enableSync = true;
        syncTask.timeout = 10000;
        configure(syncTask);

        // Applied through a static call rather than on this instance.
        RcspAuth.setAuthTimeout(10000L);
    }
}
