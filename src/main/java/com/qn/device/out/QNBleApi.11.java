package com.qn.device.out;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.broadcast.ScaleEventBroadcaster;
import app.scale.ScaleUtils;
import app.store.FileStore;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.ota.jieli.OtaEventUtil;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.tape.ble.TapeBleService;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;
import device.receiver.BleEventReceiver;
import device.receiver.BluetoothStateReceiver;
import hmac.parse.FileDataCache;
import hmac.parse.FileDataParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import log.LogFormatter;
import slim.SlimScaleSession;

@SuppressWarnings("unused")
public class QNBleApi implements QNUnit {

    /**
     * 最近一次的检查状态
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final Context context;
    private final ContextHandler handler;
    /**
     * 初始化文件描述中的包名
     */
    private final List<String> packageNames = new ArrayList<>();
    private BleEventReceiver connectionReceiver;
    private BluetoothStateReceiver stateReceiver;
    private String appId;
    private QNBleDevice connectedDevice;
    /**
     * 是否已经初始化
     */
    static boolean sdkInitialized = false;

    /**
     * 初始化结果回调
     */
    private QNResultCallback resultCallback;
    private QNBleRulerDevice rulerDevice;
    private QNBleKitchenDevice kitchenDevice;

    /**
     * 初始化SDK
     * <p>
     * 初始化文件解析失败时回调 ERROR_INIT_FILE，appId 不一致时回调 ERROR_INVALIDATE_APP_ID，
     * 包名不在初始化文件中时回调 ERROR_PACKAGE_NAME
     *
     * @param appId                    appid
     * @param md5AndBase64FirstDataStr 初始化文件内容
     * @param callback                 初始化结果状态回调
     */
    public void initSdk(String appId, String md5AndBase64FirstDataStr, boolean enableLog, QNResultCallback callback) {
        // With no callback there is nowhere to report, so lastStatus is left unchanged.
        if (callback == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--callback为null"));
            return;
        }

        // Each failure sets lastStatus before invoking the callback, so the stored status always
        // matches the last reported one.
        if (appId == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--appId为null"));
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (TextUtils.isEmpty(md5AndBase64FirstDataStr)) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--fileContent为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--手机设备不支持蓝牙BLE"));
            return;
        }

        // appId and the callback are stored once the argument and BLE checks pass, so they stay
        // set even if decoding or validation of the file fails below.
        this.appId = appId;
        resultCallback = callback;
        // Newlines are removed before decoding, so the file content may arrive wrapped across
        // lines.
        String decodeFileData = YLPacker.b(md5AndBase64FirstDataStr.replaceAll("\\n", "").trim());
        QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData：" + decodeFileData));
        FileData fileData = FileDataParser.parseFileData(decodeFileData);
        if (fileData == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--解析出来的数据异常：" + decodeFileData));
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The app ID comparison ignores case.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--APPID异常：" + fileData.getAppId()));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The package check is skipped when the file lists no packages; otherwise it is a
        // substring test on the raw comma-separated string, not a match against each entry.
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--包名异常："));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The cache is loaded before finishInit reports the result, and receivers are registered
        // only after every check passes, so a failed init leaves no receivers registered. Each
        // successful call registers a new pair.
        FileDataCache.loadFileData(fileData);
        finishInit(callback);
        registerReceivers();
    }

    /**
     * 读取本地初始化文件并解析
     *
     * @param firstDataFileURI 初始化文件地址
     * @param isLocal          是否为本地文件
     * @param callback         初始化结果状态回调
     */
    private void loadFirstDataFile(@NonNull String firstDataFileURI, boolean isLocal, QNResultCallback callback) {
        if (!FileStore.exists(context, firstDataFileURI)) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFileURI));
        } else {
            String firstDataContent = FileStore.readContent(context, firstDataFileURI).replaceAll("\\n", "").trim();
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件读取数据:" + firstDataContent + "；isLocal：" + isLocal));
            if (firstDataContent == null) {
                QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件地址错误"));
            } else if (!firstDataContent.isEmpty()) {
                decodeFileData(firstDataContent, isLocal, callback);
                return;
            } else {
                QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件读取数据异常,数据为空"));
            }
        }
        // A missing file, null content and empty content all end here with
        // ERROR_FIRST_DATA_FILE_URI.
        lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * 解析初始化文件数据，校验通过后更新缓存和包名列表
     *
     * @param fileContent 初始化文件内容
     */
    private void decodeNetData(String fileContent) {
        QNBleLogger.d(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileDataNet"));
        String decodeFileData = YLPacker.b(fileContent);
        FileData fileData = FileDataParser.parseFileData(decodeFileData);
        if (fileData == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--解析出来的数据异常：" + decodeFileData));
            return;
        }
        QNBleLogger.d(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--fileData：" + fileData));
        // A mismatched app ID or package ends the refresh silently, and the cache from the
        // previous load stays in use.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            return;
        }
        FileDataCache.loadFileData(fileData);
        // The package list is replaced, not merged. It stays empty when the file names no
        // packages.
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }
        // No callback is passed, so a refresh reports nothing to the caller.
        finishInit(null);
    }

    /**
     * 读取初始化文件并解析
     *
     * @param fileURI 文件地址
     */
    private void fetchFileData(@NonNull String fileURI) {
        if (FileStore.exists(context, fileURI)) {
            String firstDataContent = FileStore.readContent(context, fileURI).replaceAll("\\n", "").trim();
            // A missing or empty file is ignored without any status change.
            if (firstDataContent == null || firstDataContent.isEmpty()) {
                return;
            }
            decodeNetData(firstDataContent);
        }
    }

    /**
     * 注册设备连接状态广播和系统蓝牙状态广播
     */
    private void registerReceivers() {
        connectionReceiver = new BleEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ON_START_INTERACTING");
        intentFilter.addAction("com.dravanex.ble.DEVICE_READY");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, intentFilter);

        //系统蓝牙状态监听
        stateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, intentFilter2);
    }

    /**
     * 设置监听并以所选单位连接瘦身秤
     */
    private static void connectBrivoLio(Context context, QNBleDevice device, BleUser bleUser, int unit, QNSlimDeviceConfig config) {
        BrivoLioDevice baseDevice = (BrivoLioDevice) device.getBaseDevice();
        BrivoLioManager instance = BrivoLioManager.getInstance();
        if (instance == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBrivoLioManager", "initListener manager null"));
        } else {
            instance.setDeviceStatusListener(new ScaleEventBroadcaster(context));
            instance.setBrivoLioDataListener(new ScaleEventBroadcaster(context));
            instance.setBrivoLioEventListener(new ScaleEventBroadcaster(context));
        }
        // These are static session fields, so a later slim scale connection overwrites the device,
        // user and config held for an earlier one.
        SlimScaleSession.device = baseDevice;
        SlimScaleSession.user = bleUser;
        SlimScaleSession.config = config;
        Operation operation = new Operation();
        WeightUnit weightUnit;
        // Unit codes 1, 2, 8 and 16 map to KG, LB, ST_LB and ST. Any other value leaves the
        // operation's unit unset.
        if (unit == 1) {
            weightUnit = WeightUnit.KG;
            operation.setWeightUnit(weightUnit);
        } else if (unit == 2) {
            weightUnit = WeightUnit.LB;
            operation.setWeightUnit(weightUnit);
        } else if (unit == 8) {
            weightUnit = WeightUnit.ST_LB;
            operation.setWeightUnit(weightUnit);
        } else if (unit == 16) {
            weightUnit = WeightUnit.ST;
            operation.setWeightUnit(weightUnit);
        }
        BrivoLioManager.getInstance().connect(baseDevice, operation);
    }

    private static void notifyLog(QNLogListener listener, String log) {
        if (listener != null) {
            listener.onLog(log);
        }
    }

    private static void notifySupportResult(QNResultCallback callback, Boolean supported) {
        CheckStatus status;
        // true maps to OK and false maps to ERROR_DEVICE_NOSUPPORT_FUNCTION.
        if (supported) {
            status = CheckStatus.OK;
        } else {
            status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        }
        callback.onResult(status.getCode(), status.getMsg());
    }

    private static void notifyFunctionSupport(QNResultCallback callback, Boolean supported) {
        CheckStatus status;
        if (supported) {
            status = CheckStatus.OK;
        } else {
            status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        }
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * 八电极秤：按初始化文件中的型号配置选择算法
     */
    private void setupEightElectrodeAlgorithm(QNBleDevice device, QNUser user, BleUser bleUser, BleScale scale, int unit) {
        // For devices without eight electrodes, bleUser and scale are left unchanged.
        if (device.isSupportEightElectrodes()) {
            int index = 0;
            FileData.ModelsBean bean;
            // 查找与设备型号匹配的配置
            while (true) {
                ArrayList models = FileDataCache.models;
                if (index >= models.size()) {
                    bean = null;
                    break;
                }
                bean = (FileData.ModelsBean) models.get(index);
                if (device.getModeId().equals(bean.getInternalModel())) {
                    break;
                }
                index++;
            }
            // Only methods 2 to 5 take the quad-method path. A valid selfhood on the user
            // overrides the method from the file.
            if (bean != null && (bean.getMethod() == 2 || bean.getMethod() == 3 || bean.getMethod() == 4
                    || bean.getMethod() == 5)) {
                int method = user.isSelfhoodValid() ? user.getSelfhood() : bean.getMethod();
                int algorithm = ScaleUtils.getAlgorithm(bleUser.getAthleteType(), method);
                bleUser.setEightScaleUseQuadMethod(true);
                bleUser.setAlgorithm(algorithm);
                return;
            }
            // When no model matches or its method is outside 2 to 5, the WSP eight-electrode path
            // with algorithm 7 is used.
            scale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
            return;
        }
    }

    private void startEnhancedAdvertise(QNConfig config) {
        QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "发送增强广播"));
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
            @Override
            public void onStartFailure() {}

            @Override
            public void onStartSuccess() {}
        }).advertise(context, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
    }

    /**
     * 断开与设备的连接
     * <p>
     * 1: MAC 参数不能为空
     *
     * @param MAC      设备 MAC
     * @param callback 断开结果的回调
     */
    public void disconnectDevice(@NonNull final String MAC, @NonNull QNResultCallback callback) {
        // A null callback ends the call silently and lastStatus is left unchanged.
        if (callback == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--callback==null"));
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--还未初始化就调用了此方法"));
            return;
        }

        // An empty MAC is rejected before any device lookup.
        if (TextUtils.isEmpty(MAC)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "设置断开的设备mac为Null"));
            return;
        }

        disconnectByMac(MAC, callback);
    }

    /**
     * 实际断开设备
     *
     * @param MAC       设备 MAC
     * @param sdkResult 断开结果的回调
     */
    private void disconnectByMac(String MAC, QNResultCallback sdkResult) {
        // The kitchen scale and the ruler are matched before connectedDevice, by exact,
        // case-sensitive MAC comparison.
        if (kitchenDevice != null && MAC.equals(kitchenDevice.getMac())) {
            QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--断开蓝牙厨房秤的连接"));
            ScaleFoodietManager.getInstance(context).stopConnect();
            //延迟200ms后回调结果
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    kitchenDevice = null;
                    lastStatus = CheckStatus.OK;
                    sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }, 200);
            return;
        }
        if (rulerDevice != null && MAC.equals(rulerDevice.getMac())) {
            QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--断开围度尺的连接"));
            TapeBleService.stop(context);
            //延迟200ms后回调结果
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rulerDevice = null;
                    lastStatus = CheckStatus.OK;
                    sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }, 200);
            return;
        }

        // Disconnecting when nothing is connected counts as success.
        if (connectedDevice == null) {
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--还没有设置连接设备就调用断开连接"));
            lastStatus = CheckStatus.OK;
            sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // A MAC that is not the current device's is rejected. The comparison is case-sensitive.
        if (!(MAC.equals(connectedDevice.getMac()))) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--设置断开的设备不是当前连接的设备"));
            return;
        }
        // A type-120 device that is one-to-one does not match this branch and falls to the final
        // else, which stops all three scale connections.
        if (connectedDevice.getDeviceType() == 120 && !connectedDevice.getOneToOne()) {
            ScaleBroadcastService.stop(context);
        } else if (connectedDevice.getDeviceType() == 140) {
            if (connectedDevice.isVaScale()) {
                // An OTA in progress is failed before the VA connection is stopped.
                if (OtaEventUtil.isInOta) {
                    OtaEventUtil.onOtaFail(null);
                }
                ScaleVAManagerService.getInstance(context).stopConnect();
            } else if (connectedDevice.isOldWspScale()) {
                ScaleWspBleService.stop(context);
            } else if (connectedDevice.isNewWspScale()) {
                ScaleNewWspService.stop(context);
            } else if (connectedDevice.getBaseDevice() != null) {
                BaseDevice baseDevice = connectedDevice.getBaseDevice();
                if (baseDevice instanceof BrivoLioDevice) {
                    BrivoLioDevice brivoLioDevice = (BrivoLioDevice) baseDevice;
                    BrivoLioManager.getInstance().disconnect(brivoLioDevice.getMac());
                }
            }
        } else if (connectedDevice.getDeviceType() == 160) {
            HeightScaleBleService.stop(context);
        } else {
            // Any other device type stops the BLE, broadcast and kitchen scale connections
            // together.
            ScaleBleService.stop(context);
            ScaleBroadcastService.stop(context);
            ScaleFoodietManager.getInstance(context).stopConnect();
        }
        QNBleLogger.i(LogFormatter.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice方法调用"));
        //延迟200ms后回调结果
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
                lastStatus = CheckStatus.OK;
                sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }


}
