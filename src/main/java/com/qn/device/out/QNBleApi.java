package com.qn.device.out;

import static sdklog.LogTagHelper.prependSdkTag;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.ota.jieli.JieLiOtaStep;
import com.dravanex.scale.ota.jieli.OtaListener;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;

import convert.ConvertUtils;
import hmac.parse.PrefsHolder;
import device.receiver.BleEventReceiver;
import device.receiver.BluetoothStateReceiver;
import device.receiver.DeviceReceiver;
import device.receiver.RulerReceiver;
import scancheck.ScaleResultChecker;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QNBleApi implements QNUnit {
    public static final String SCAN_ID = "qn-sdk-scan";
    private final Context context;
    private final ContextHandler handler;
    private final PrefsHolder prefsHolder;
    private QNResultCallback resultCallback;
    private QNUser user;
    private QNBleDevice connectedDevice;
    private QNBleRulerDevice rulerDevice;
    private QNBleKitchenDevice kitchenDevice;
    private BleEventReceiver connectionReceiver;
    private ScaleDataReceiver dataEventReceiver;
    private ScaleEventReceiver scaleEventReceiver;
    private RulerReceiver rulerEventReceiver;
    private KitchenEventReceiver kitchenEventReceiver;
    private DeviceReceiver deviceReceiver;
    private BleUser activeUser;
    private BleScale activeScale;
    private String appId;
    private final List<String> packageNames = new ArrayList<>();
    private BluetoothStateReceiver bluetoothStateReceiver;
    private QNBleDeviceDiscoveryListener deviceDiscoveryListener;
    private WSPWiFIInfo wifiInfo;
    private OtaEventReceiver otaEventReceiver;
    private final OtaListener otaListener = new OtaListener() {
        @Override
        public void onOtaStart(BleScale bleScale) {
            // Start is forwarded only when the scale reporting it has the same MAC as the device
            // handed to buildProtocolHandler. A null scale, or no current device, drops the event
            // silently.
            if (getDevice(QNBleApi.this) != null && bleScale != null && getDevice(QNBleApi.this).getMac().equals(bleScale.getMac())) {
                // 升级开始
                if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                    getOtaReceiver(QNBleApi.this).getListener().onOTAStart(getDevice(QNBleApi.this));
                }
            }
        }

        @Override
        public void onOtaEnd(BleScale bleScale) {
            // 升级结束
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaEnd mCurDevice是否为空 " + (getDevice(QNBleApi.this) == null)));
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaEnd mQNBleOTAEventReceiver是否为空 " + (getOtaReceiver(QNBleApi.this) == null)));
            if (getOtaReceiver(QNBleApi.this) != null) {
                QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaEnd getQnBleOTAListener是否为空 " + (getOtaReceiver(QNBleApi.this).getListener() == null)));
            }
            // 升级结束
            if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                getOtaReceiver(QNBleApi.this).getListener().onOTACompleted(getDevice(QNBleApi.this));
            }
        }

        @Override
        public void onOtaUpgrading(BleScale bleScale) {
            if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                getOtaReceiver(QNBleApi.this).getListener().onOTAUpgrading(getDevice(QNBleApi.this));
            }

        }

        @Override
        public void onOtaProgress(BleScale bleScale, int progress, JieLiOtaStep step) {
            // 升级结束
            if (progress == 100) {
                QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaProgress 100 mCurDevice是否为空 " + (getDevice(QNBleApi.this) == null)));
                QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaProgress 100 mQNBleOTAEventReceiver是否为空 " + (getOtaReceiver(QNBleApi.this) == null)));
                if (getOtaReceiver(QNBleApi.this) != null) {
                    QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaProgress 100 getQnBleOTAListener是否为空 " + (getOtaReceiver(QNBleApi.this).getListener() == null)));
                }
            }
            if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                // The step enum is flattened for the public listener. FIRST becomes 1 and every
                // other step, including null, becomes 2.
                getOtaReceiver(QNBleApi.this).getListener().onOTAProgress(getDevice(QNBleApi.this), progress, step == JieLiOtaStep.FIRST ? 1 : 2);
            }
        }

        @Override
        public void onOtaFail(BleScale bleScale, int errorCode) {
            // Picks the MAC used to match the failure. It comes from the reporting scale, or from
            // activeScale when the scale is null, or stays empty when both are missing.
            String mac = "";
            if (bleScale == null) {
                if (getOtaScale(QNBleApi.this) == null) {
                    mac = "";
                } else {
                    mac = getOtaScale(QNBleApi.this).getMac();
                }
            } else {
                mac = bleScale.getMac();
            }
            // 升级失败
            if (getDevice(QNBleApi.this) != null && getDevice(QNBleApi.this).getMac().equals(mac)) {
                if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                    getOtaReceiver(QNBleApi.this).getListener().onOTAFailed(getDevice(QNBleApi.this), errorCode);
                }
            }
        }
    };
    private String scanKey = "";
    private String tag = "";
    /**
     * Both fields are static, so initialisation state and the last check result are shared by
     * every instance. lastStatus reads ERROR_NOT_INIT_SDK until some build method sets it.
     */
    static boolean sdkInitialized;
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    private final List<String> pendingList = new ArrayList<>();

    /**
     * Only the application context is kept, so an Activity passed in is not retained by this
     * object or its handler.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();

        this.handler = new ContextHandler(context.getApplicationContext());

        // Shared preferences holder is created once and reused
        if (PrefsHolder.instance == null) {
            PrefsHolder holder = new PrefsHolder();
            holder.preferences = context.getApplicationContext().getSharedPreferences("qn_sdk_config", 0);
            PrefsHolder.instance = holder;
        }
        this.prefsHolder = PrefsHolder.instance;

        QNConfigManager instance = QNConfigManager.getInstance();
        // Every construction installs a fresh QNConfig, replacing any config set through an
        // earlier instance.
        instance.setQNConfig(new QNConfig());

        BleOperator.initLib(this.context);
    }

    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        // A null callback is checked first because every later failure is reported through it. In
        // that case nothing is reported and lastStatus is untouched.
        if (callback == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--callback==null"));
            return null;
        }
        if (!sdkInitialized) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--还未初始化就调用了此方法"));
            lastStatus =CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_NOT_INIT_SDK.getMsg());
            return null;
        }
        if (bluetoothDevice == null || scanRecord == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--参数为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        // A null result means the advertisement bytes could not be decoded into a device. It is
        // reported as an illegal argument.
        QNBleDevice device = new QNBleDevice().buildDevice(bluetoothDevice, rssi, scanRecord);
        if (device != null) {
            return device;
        } else {
            if(!BleScanManager.isRenphoAppId()) {
                QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--广播数据异常"));
            }
            lastStatus =CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }

    }

    /**
     * Checks run in a fixed order: initialisation, device and MAC, user, delegate, receivers,
     * gender, algorithm. Every failure sets the static lastStatus, reports it, and returns null.
     * Success reports OK before returning.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, @NonNull QNResultCallback callback) {
        QNBleLogger.i(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler---------------"));
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_NOT_INIT_SDK.getMsg());
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler------还未初始化就调用了此方法"));
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--device==null"));
            lastStatus =CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        if (user == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--user==null"));
            lastStatus =CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;

        }
        if (delegate == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--delegate==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }

        // Both receivers must be registered before a handler can be built, because they are given
        // the device and user below.
        if (dataEventReceiver == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--mDataEventReceiver==null"));
            lastStatus =CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), CheckStatus.ERROR_MISS_DATA_LISTENER.getMsg());
            return null;
        }
        if (scaleEventReceiver == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--mScaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), CheckStatus.ERROR_MISS_DATA_LISTENER.getMsg());
            return null;
        }

        // A null BleUser is reported as a gender error. Conversion also depends on whether the
        // device is a user scale.
        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        if (bleUser == null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--qnUser中的性别设置异常"));
            lastStatus =CheckStatus.ERROR_USER_GENDER;
            callback.onResult(CheckStatus.ERROR_USER_GENDER.getCode(), CheckStatus.ERROR_USER_GENDER.getMsg());
            return null;
        }
        // From here on, the device and user are recorded and pushed to both receivers. A later
        // return on the algorithm check still leaves them set.
        connectedDevice = device;
        this.user = user;

        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(connectedDevice);
            dataEventReceiver.setUser(user);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(connectedDevice);
            scaleEventReceiver.setUser(user);
        }

        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        // With no config, unit 0 is passed to the converter.
        int unit = ConvertUtils.convertUnit(qnConfig == null ? 0 : qnConfig.getUnit());

        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);

        if (qnConfig != null) {
            // Height unit 0 maps to scale value 1 and 1 maps to 2. Any other value leaves the
            // shared scale config's height unit unchanged.
            if (qnConfig.getHeightUnit() == 0) {
                scaleConfig.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                scaleConfig.setHeightUnit(2);
            }
        }

        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        int algorithm = ConvertUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());

        // -1 means the shape and goal pair has no algorithm. This is reported separately from the
        // argument errors.
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode(), CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getMsg());
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--匹配算法失败:" + CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getMsg()));
            return null;
        }

        // Algorithm codes 0 and 10 defer to the device's own weight calculation type. For example,
        // a match of 10 on a device reporting 3 stores 3.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = connectedDevice.getWeightCalculateType();
        }

        // A valid selfhood value on the user overrides whatever algorithm was matched or deferred
        // above.
        bleScale.setAlgorithm(user.isSelfhoodValid() ? user.getSelfhood() : algorithm);
        bleScale.setMac(connectedDevice.getMac());
        bleScale.setScaleCategory(connectedDevice.getDecoderDeviceType());
        bleScale.setModelId(connectedDevice.getModeId());

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, connectedDevice, delegate, context);
    }

    /**
     * Delegates to the full overload with null for the extra argument. All validation and status
     * reporting happen there.
     */
    public QNUser buildUser(@NonNull String clientUserId, int gender, @NonNull String height, @NonNull Date birthday, int peopleType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double targetBFR, int baseMetabolism, int foodType, @NonNull QNResultCallback callback) {
        return buildUser(clientUserId, gender, height, birthday, peopleType, userShape, userGoal, targetBFR, baseMetabolism, foodType, null, callback);
    }

    /**
     * Only advertisements that pass the QN scale and scan validity checks and report scale type
     * 120 or 121 produce a device. When the SDK is not initialised, the record is never parsed.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        CheckStatus status;
        if (!sdkInitialized) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--还未初始化就调用了此方法"));
            status = CheckStatus.ERROR_NOT_INIT_SDK;
        } else {
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi, null);
            int scaleType = ScaleBleUtils.checkScaleType(scanResult);
            if (ScaleBleUtils.isQNScale(scanResult) && ScaleResultChecker.isValidScanResult(scanResult, null)) {

                if (scaleType == 121 || scaleType == 120) {
                    QNBleBroadcastDevice QNBleBroadcastDevice = new QNBleBroadcastDevice();
                    QNBleBroadcastDevice.buildData(context, scanResult);

                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return QNBleBroadcastDevice;
                } else {
                    QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildBroadcastDevice--不是广播秤"));
                    status = CheckStatus.ERROR_DEVICE_TYPE;
                }
            } else {
                QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildBroadcastDevice--参数异常"));
                status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            }
        }
        lastStatus = status;
        // The callback is not null-checked in this method. A null callback throws on every path.
        callback.onResult(status.getCode(), lastStatus.getMsg());
        return null;
    }

    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        CheckStatus status;
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            lastStatus = status;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildKitchenDevice--还未初始化就调用了此方法"));
            return null;
        }

        // Unlike buildBroadcastDevice, this parses and validates only after the initialisation
        // check has already returned.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi, null);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScaleResultChecker.isValidScanResult(scanResult, null)) {
            QNBleKitchenDevice QNBleKitchenDevice;
            boolean isBroadcastScale = false;
            // Type 123 is built as a connected kitchen device. Type 101 is built with the
            // broadcast flag set. Every other valid QN type is rejected as the wrong device type.
            if (scaleType == 123) {
                QNBleKitchenDevice = new QNBleKitchenDevice();
            } else if (scaleType == 101) {
                QNBleKitchenDevice = new QNBleKitchenDevice();
                isBroadcastScale = true;
            } else {
                QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildKitchenDevice--不是厨房秤"));
                status = CheckStatus.ERROR_DEVICE_TYPE;
                lastStatus = status;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            QNBleKitchenDevice.buildData(scanResult, isBroadcastScale);

            status = CheckStatus.OK;
            lastStatus = status;
            callback.onResult(status.getCode(), status.getMsg());
            return QNBleKitchenDevice;
        } else {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildKitchenDevice--参数异常"));
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = status;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
    }
    /**
     * OK is reported only when a user and device are current, the device is a VA scale, and the VA
     * service accepts the data. Every other case reports ERROR_DEVICE_TYPE.
     */
    public void applyOta(byte[] bArr, QNResultCallback callback) {
        // 下发数据
        CheckStatus lastStatus;
        if (user != null && connectedDevice != null) {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "调用applyData 分支1"));
            boolean setUser = false;
            if (connectedDevice.isVaScale()) {
                setUser = ScaleVAManagerService.getInstance(context).applyOta(bArr, otaListener);
            }
            lastStatus = setUser ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        } else {
            QNBleLogger.e(prependSdkTag("QNBleApi-qnsdkX-2.33.0", "调用applyData 分支2"));
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Holds its context weakly so queued messages do not keep the context alive.
     */
    public static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = this.contextRef.get();
        }
    }

    // Static relays to the private result and log helpers
    public static void relayBoolSupport(QNResultCallback qnResultCallback,Boolean booleanVal) {
        reportBoolSupport(qnResultCallback, booleanVal);
    }

    /**
     * Returns the callback it was given, so assignment and use can be chained in one expression.
     */
    public static QNResultCallback setResultCallback(QNBleApi qnBleApi, QNResultCallback qnResultCallback) {
        qnBleApi.resultCallback = qnResultCallback;
        return qnResultCallback;
    }

    public static QNResultCallback getResultCallback(QNBleApi qnBleApi) {
        return qnBleApi.resultCallback;
    }

    public static void relayBoolNotification(QNResultCallback listener, Boolean bool) {
        notifyBoolResult(listener, bool);
    }

    public static void relayBoolSupportAlt(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportBoolSupportAlt(qnResultCallback, booleanVal);
    }

    public static void relayLog(QNLogListener qnLogListener, String str) {
        notifyLog(qnLogListener, str);
    }

    public static void relayForwardLog(QNLogListener qnLogListener, String str) {
        forwardLog(qnLogListener, str);
    }

    public static void relayFunctionSupport(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportFunctionSupport(qnResultCallback, booleanVal);
    }

    public static void relayBoolResult(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportBoolResult(qnResultCallback, booleanVal);
    }


    public static void relayFunctionSupportResult(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportFunctionSupportResult(qnResultCallback, booleanVal);
    }


    public static OtaEventReceiver getOtaReceiver(QNBleApi qnBleApi) {
        return qnBleApi.otaEventReceiver;
    }
    /**
     * This is the fallback source of the MAC when an OTA failure arrives without a scale.
     */
    public static BleScale getOtaScale(QNBleApi qnBleApi){
        return qnBleApi.activeScale;
    }
}
