/*
 * Serves as the SDK's public facade for body-fat, height, kitchen, ruler and slim scales. Each
 * call checks its arguments and the shared init state, turns the app-level QNUser and QNBleDevice
 * into the internal BleUser and BleScale models, and starts the Bluetooth service that matches the
 * device kind. Initialisation decodes a configuration file into FileDataCache, checks the app id
 * and package name in finishInit, and registers the connection and system Bluetooth receivers.
 * Listener setters create the broadcast receivers that the connect methods require and then feed
 * with the current device and user, so listeners have to be set before connecting. Outcomes return
 * as CheckStatus codes through QNResultCallback, and many paths also write the static lastStatus
 * that later calls such as calcXKIndicators read.
 */
package com.qn.device.out;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.qnble.scanner.BleScanManager;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.qnble.utils.QNExternalLogManager;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.model.VaCustomConfig;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.model.WspCustomConfig;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.scale.model.vaconfig.Buzzer;
import com.dravanex.scale.model.vaconfig.VaScaleConfig;
import com.dravanex.scale.ota.jieli.JieLiOtaStep;
import com.dravanex.scale.ota.jieli.OtaEventUtil;
import com.dravanex.scale.ota.jieli.OtaListener;
import com.dravanex.scale.utils.ConvertUtils;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.scale.wsp.utils.WspUtils;
import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.constant.WeightUnit;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.model.Operation;
import com.dravanex.struct.blecenter.opera.BleOperator;
import com.dravanex.struct.brivolio.BrivoLioManager;
import com.dravanex.struct.brivolio.constant.CurveWeight;
import com.dravanex.struct.brivolio.constant.WeightDayControlRule;
import com.dravanex.struct.brivolio.model.BrivoLioDevice;
import com.dravanex.struct.brivolio.model.SlimWeightConfig;
import com.dravanex.tape.ble.TapeBleService;
import com.dravanex.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.bean.HmacData;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNBuzzerMode;
import com.qn.device.constant.QNSlimAlarmOperation;
import com.qn.device.constant.QNSlimAlarmWeekDays;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import app.auth.SdkUtils;
import app.broadcast.ScaleEventBroadcaster;
import app.scale.ScaleUtils;
import app.storage.FileStore;
import app.weight.AppHelper;
import app.weight.JsonStringBuilder;
import app.weight.PrivacyOfficer;
import device.receiver.BleEventReceiver;
import device.receiver.BluetoothStateReceiver;
import device.receiver.DeviceReceiver;
import device.receiver.RulerReceiver;
import hmac.parse.BleAsyncTask;
import hmac.parse.FileDataCache;
import hmac.parse.FileDataParser;
import hmac.parse.HmacUtils;
import hmac.parse.PrefsHolder;
import scan.ScanResultHelper;
import util.DateUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public entry point of the SDK. Methods that take a callback check for a null callback first,
 * since every later failure is reported through it. Each public method reports its outcome as a
 * CheckStatus code and message through the given callback. Init state is kept in statics, so all
 * instances share it: lastStatus and sdkInitialized are static, so every instance shares them and
 * the status left by the latest call. Receivers are registered with LocalBroadcastManager and must
 * be unregistered before they are replaced or dropped.
 */
@SuppressWarnings("unused")
public class QNBleApi implements QNUnit {
    /**
     * The scan start and stop calls in this class pass the same text as a literal instead of this
     * constant, so changing one without the others makes the keys differ.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * Holds the application context taken in the constructor, so the singleton does not keep an
     * Activity alive through this reference.
     */
    private final Context context;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread needs a Looper. disconnectByMac posts its delayed
     * results here, and DeviceReceiver uses it as its scanHandler.
     */
    private final ContextHandler handler;
    /**
     * Shared with every instance through PrefsHolder.instance; refreshAuthFromServer stores the
     * time of each server request in it, keyed by app id.
     */
    private final PrefsHolder prefsHolder;
    /**
     * 初始化结果回调
     */
    private QNResultCallback resultCallback;
    /**
     * Set by the connect methods and switchHeightScaleUser; applyOta, setFatMeasurementSwitch,
     * setBabyCarryingModelSwitch and updateUserScaleIdentifyWeight refuse to act while it is null.
     */
    private QNUser user;
    /**
     * Set before a connection service starts and cleared in the delayed runnable of
     * disconnectByMac. The height-scale calls require deviceType 160 here, and the OTA listener
     * compares MACs against it.
     */
    private QNBleDevice connectedDevice;
    /**
     * Kept apart from connectedDevice so disconnectByMac can match a ruler by MAC and stop only
     * the tape service.
     */
    private QNBleRulerDevice rulerDevice;
    /**
     * Kept apart from connectedDevice so disconnectByMac can match a kitchen scale by MAC and stop
     * only its manager.
     */
    private QNBleKitchenDevice kitchenDevice;
    /**
     * Created once by registerReceivers, so it is null before initSdk. connectDeviceSetWiFi parks
     * the Wi-Fi config on it for connectDevice to read.
     */
    private BleEventReceiver connectionReceiver;
    /**
     * Created together with scaleEventReceiver by setDataListener. The connect methods and
     * buildProtocolHandler report ERROR_MISS_DATA_LISTENER while either is null.
     */
    private ScaleDataReceiver dataEventReceiver;
    private ScaleEventReceiver scaleEventReceiver;
    /**
     * Created by setBleRulerListener; connectRulerDevice reports ERROR_MISS_DATA_LISTENER without
     * it.
     */
    private RulerReceiver rulerEventReceiver;
    /**
     * Created by setKitchenDataListener; connectBleKitchenDevice reports ERROR_MISS_DATA_LISTENER
     * without it.
     */
    private KitchenEventReceiver kitchenEventReceiver;
    /**
     * Created by setBleDeviceDiscoveryListener. startBleDeviceDiscovery requires it, and
     * stopBleDeviceDiscovery reads its context, scanHandler and stopScanTask to stop the scan.
     */
    private DeviceReceiver deviceReceiver;
    /**
     * Read only in switchHeightScaleUser, which hands it the new user when it is non-null.
     */
    private DeviceManager deviceManager;
    /**
     * Set with activeScale only when a VA scale connects, and returned by getOtaBackUpUser.
     */
    private BleUser activeUser;
    /**
     * Set only on a VA scale connect. The OTA failure handler falls back to its MAC when no scale
     * is reported.
     */
    private BleScale activeScale;
    /**
     * Set by the initSdk overloads and setNotificationInfo. initSdk and decodeFileData compare it
     * with the file's app id ignoring case, verifyAppIdAndPackage compares it with
     * FileDataCache.appId exactly, and registerWiFiBleDevice sends it with the request.
     */
    private String appId;
    /**
     * 初始化文件描述中的包名
     */
    private final List<String> packageNames = new ArrayList<>();
    /**
     * Registered with context.registerReceiver rather than LocalBroadcastManager, because it
     * listens for a system broadcast. It must therefore be unregistered through the context.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Stored by setBleDeviceDiscoveryListener; startBleDeviceDiscovery needs it, and
     * stopBleDeviceDiscovery calls onStopScan on it for broadcast-type devices.
     */
    private QNBleDeviceDiscoveryListener deviceDiscoveryListener;
    /**
     * Built by connectUserScaleDevice and connectWspDevice when a Wi-Fi config is given, and kept
     * after the call returns.
     */
    private WSPWiFIInfo wifiInfo;
    /**
     * Created by setQNBleOTAListener. The WSP connect methods require it when an OTA config is
     * supplied, and otaListener forwards events to its listener.
     */
    private OtaEventReceiver otaEventReceiver;
    /**
     * Passed to ScaleVAManagerService.applyOta. Each callback reads the OTA receiver and
     * connectedDevice again at call time, so a listener changed or removed mid-upgrade takes
     * effect on the next event.
     */
    private final OtaListener otaListener = new OtaListener() {
        @Override
        public void onOtaStart(BleScale bleScale) {
            // The start event is forwarded only when the reporting scale's MAC equals that of the
            // connected device.
            if (getConnectedDevice(QNBleApi.this) != null && bleScale != null && getConnectedDevice(QNBleApi.this).getMac().equals(bleScale.getMac())) {
                // 升级开始
                if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                    getOtaReceiver(QNBleApi.this).getListener().onOTAStart(getConnectedDevice(QNBleApi.this));
                }
            }
        }

        @Override
        public void onOtaEnd(BleScale bleScale) {
            // 升级结束
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaEnd mCurDevice是否为空 " + (getConnectedDevice(QNBleApi.this) == null)));
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaEnd mQNBleOTAEventReceiver是否为空 " + (getOtaReceiver(QNBleApi.this) == null)));
            if (getOtaReceiver(QNBleApi.this) != null) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaEnd getQnBleOTAListener是否为空 " + (getOtaReceiver(QNBleApi.this).getListener() == null)));
            }
            // 升级结束
            if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                // Unlike start and failure, completion is forwarded with no MAC check, carrying
                // whatever device is connected at that moment.
                getOtaReceiver(QNBleApi.this).getListener().onOTACompleted(getConnectedDevice(QNBleApi.this));
            }
        }

        @Override
        public void onOtaUpgrading(BleScale bleScale) {
            if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                // Forwarded without a MAC check; the bleScale argument is not used.
                getOtaReceiver(QNBleApi.this).getListener().onOTAUpgrading(getConnectedDevice(QNBleApi.this));
            }

        }

        @Override
        public void onOtaProgress(BleScale bleScale, int progress, JieLiOtaStep step) {
            // 升级结束
            if (progress == 100) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaProgress 100 mCurDevice是否为空 " + (getConnectedDevice(QNBleApi.this) == null)));
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaProgress 100 mQNBleOTAEventReceiver是否为空 " + (getOtaReceiver(QNBleApi.this) == null)));
                if (getOtaReceiver(QNBleApi.this) != null) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "onOtaProgress 100 getQnBleOTAListener是否为空 " + (getOtaReceiver(QNBleApi.this).getListener() == null)));
                }
            }
            if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                // The step becomes 1 for JieLiOtaStep.FIRST and 2 for any other step, so progress
                // 40 in the first step reaches the listener as (device, 40, 1).
                getOtaReceiver(QNBleApi.this).getListener().onOTAProgress(getConnectedDevice(QNBleApi.this), progress, step == JieLiOtaStep.FIRST ? 1 : 2);
            }
        }

        @Override
        public void onOtaFail(BleScale bleScale, int errorCode) {
            // The failing MAC comes from the reported scale, or, when that is null, from
            // activeScale saved at the last VA connect.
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
            if (getConnectedDevice(QNBleApi.this) != null && getConnectedDevice(QNBleApi.this).getMac().equals(mac)) {
                if (getOtaReceiver(QNBleApi.this) != null && getOtaReceiver(QNBleApi.this).getListener() != null) {
                    // Reached only when the resolved MAC equals the connected device's MAC, so a
                    // failure from another scale is dropped.
                    getOtaReceiver(QNBleApi.this).getListener().onOTAFailed(getConnectedDevice(QNBleApi.this), errorCode);
                }
            }
        }
    };
    private String scanKey = "";
    private String tag = "";
    /**
     * 是否已经初始化
     * <p>
     * Static, so it is shared by every instance. Set true only by finishInit and cleared by
     * verifyAppIdAndPackage. While it is false, the callback methods report ERROR_NOT_INIT_SDK and
     * stop. The config, disconnect and auth-list calls check it, but generateScaleData,
     * physiqueCalculation and recalculateScaleData do not.
     */
    static boolean sdkInitialized;
    /**
     * 最近一次的检查状态
     * <p>
     * Static and overwritten by many methods, so it holds whichever status was set last by any
     * instance. It reads ERROR_NOT_INIT_SDK until some method sets it.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * MACs that have a registration in flight or completed, shared with RegisterAsyncTask. A
     * MAC already listed gets OK without starting another request.
     */
    private final List<String> pendingList = new ArrayList<>();

    /**
     * Private so that instances come only through InstanceHolder. The steps below run once per
     * process, because InstanceHolder builds a single instance.
     */
    private QNBleApi(Context context) {
        this.context = context.getApplicationContext();

        this.handler = new ContextHandler(context.getApplicationContext());

        // Shared preferences holder is created once and reused
        if (PrefsHolder.instance == null) {
            PrefsHolder holder = new PrefsHolder();
            // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
            holder.prefs = context.getApplicationContext().getSharedPreferences("qn_sdk_config", 0);
            PrefsHolder.instance = holder;
        }
        this.prefsHolder = PrefsHolder.instance;

        QNConfigManager instance = QNConfigManager.getInstance();
        // Installs a default QNConfig, so getConfig and the connect methods read default units
        // until the app changes them.
        instance.setQNConfig(new QNConfig());

        // Hands the application context to the BLE operator library before any connect call can
        // reach it.
        BleOperator.initLib(this.context);
    }

    /**
     * Keeps the single QNBleApi in a static field. getInstance() returns null until initialize has
     * run at least once.
     */
    @SuppressLint("StaticFieldLeak")
    public static class InstanceHolder
    {
        private static QNBleApi instance;

        public static QNBleApi getInstance() {
            return instance;
        }

        public static void initialize(Context context){
            createInstance(context);
        }
        private static void createInstance(Context context) {
            // A later call with another context keeps the first instance, and its application
            // context stays in use.
            if( instance== null)
            {
                QNBleApi.InstanceHolder.instance = new QNBleApi(context);
            }

        }

    }

    /**
     * Returns the same object for every caller after the first; the context given on later calls
     * is not used.
     */
    public static QNBleApi getInstance(Context context) {
        QNBleApi.InstanceHolder.initialize(context.getApplicationContext());
        return QNBleApi.InstanceHolder.getInstance();
    }

    /**
     * On success the device is returned without a callback call, and lastStatus keeps its previous
     * value. Every failure returns null after reporting through the callback.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--callback==null"));
            return null;
        }
        if (!sdkInitialized) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--还未初始化就调用了此方法"));
            lastStatus =CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_NOT_INIT_SDK.getMsg());
            return null;
        }
        if (bluetoothDevice == null || scanRecord == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--参数为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        // A null result means the advertisement could not be turned into a device; it is reported
        // as ERROR_ILLEGAL_ARGUMENT like a null argument.
        QNBleDevice device = new QNBleDevice().buildDevice(bluetoothDevice, rssi, scanRecord);
        if (device != null) {
            return device;
        } else {
            if(!BleScanManager.isRenphoAppId()) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--广播数据异常"));
            }
            lastStatus =CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }

    }

    /**
     * Builds a handler for an app-driven connection using the same user and algorithm selection as
     * connectDevice, minus the override for weight calculate type 1. The callback is used without
     * a null check.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, @NonNull QNResultCallback callback) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler---------------"));
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_NOT_INIT_SDK.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler------还未初始化就调用了此方法"));
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--device==null"));
            lastStatus =CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }
        if (user == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--user==null"));
            lastStatus =CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;

        }
        if (delegate == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--delegate==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return null;
        }

        if (dataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--mDataEventReceiver==null"));
            lastStatus =CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), CheckStatus.ERROR_MISS_DATA_LISTENER.getMsg());
            return null;
        }
        if (scaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--mScaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), CheckStatus.ERROR_MISS_DATA_LISTENER.getMsg());
            return null;
        }

        // A null BleUser from convertToBleUser is reported as ERROR_USER_GENDER.
        BleUser bleUser = user.convertToBleUser(user, device.isUserScale());
        if (bleUser == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--qnUser中的性别设置异常"));
            lastStatus =CheckStatus.ERROR_USER_GENDER;
            callback.onResult(CheckStatus.ERROR_USER_GENDER.getCode(), CheckStatus.ERROR_USER_GENDER.getMsg());
            return null;
        }
        // The device, user and receivers are updated before the algorithm check below, so they
        // keep the new values even when that check fails.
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
        // With no QNConfig the unit code 0 goes to toScaleUnit. The converted value is written
        // into the shared BleScaleConfig.
        int unit = JsonStringBuilder.toScaleUnit(qnConfig == null ? 0 : qnConfig.getUnit());

        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(unit);

        if (qnConfig != null) {
            // Height unit 0 maps to 1 and 1 maps to 2; any other value leaves the stored height
            // unit unchanged.
            if (qnConfig.getHeightUnit() == 0) {
                scaleConfig.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                scaleConfig.setHeightUnit(2);
            }
        }

        // The config object is a shared singleton, so the unit set here also applies to
        // connections started later.
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        // A result of -1 means no algorithm fits the shape and goal pair, and the handler is not
        // built.
        int algorithm = JsonStringBuilder.matchAlgorithm(user.getUserShape(), user.getUserGoal());

        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode(), CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildProtocolHandler--匹配算法失败:" + CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getMsg()));
            return null;
        }

        // The values 0 and 10 fall back to the device's own calculate type, so a match of 10 on a
        // device of type 3 gives 3.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = connectedDevice.getWeightCalculateType();
        }

        // A valid selfhood on the user replaces the chosen algorithm.
        bleScale.setAlgorithm(user.isSelfhoodValid() ? user.getSelfhood() : algorithm);
        bleScale.setMac(connectedDevice.getMac());
        bleScale.setScaleCategory(connectedDevice.getDecoderDeviceType());
        bleScale.setModelId(connectedDevice.getModeId());

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        // OK is reported just before the handler is returned, so the callback fires synchronously
        // inside this call.
        return new QNBleProtocolHandler(bleScale, bleUser, connectedDevice, delegate, context);
    }

    /**
     * Forwards by position to the eleven-argument overload further down, which passes it on to the
     * main buildUser. The int named gender ends up as the height, the String named height is
     * checked as the gender, targetBFR becomes clothesWeight, baseMetabolism the index and
     * foodType the secret, with no indicate config.
     */
    public QNUser buildUser(@NonNull String clientUserId, int gender, @NonNull String height, @NonNull Date birthday, int peopleType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double targetBFR, int baseMetabolism, int foodType, @NonNull QNResultCallback callback) {
        return buildUser(clientUserId, gender, height, birthday, peopleType, userShape, userGoal, targetBFR, baseMetabolism, foodType, null, callback);
    }

    /**
     * Accepts only scales that pass isQNScale and isDeviceAllowed and decode as type 120 or 121.
     * Every other outcome returns null after one callback call. The callback is not null-checked.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        CheckStatus status;
        if (!sdkInitialized) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildDevice--还未初始化就调用了此方法"));
            status = CheckStatus.ERROR_NOT_INIT_SDK;
        } else {
            // The raw advertisement bytes are parsed and wrapped in a ScanResult with no scan
            // time, so the shared helpers can classify them.
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi, null);
            int scaleType = ScaleBleUtils.checkScaleType(scanResult);
            // A non-QN or disallowed advertisement gives ERROR_ILLEGAL_ARGUMENT; an accepted QN
            // scale of the wrong type gives ERROR_DEVICE_TYPE.
            if (ScaleBleUtils.isQNScale(scanResult) && ScanResultHelper.isDeviceAllowed(scanResult, null)) {

                if (scaleType == 121 || scaleType == 120) {
                    QNBleBroadcastDevice QNBleBroadcastDevice = new QNBleBroadcastDevice();
                    QNBleBroadcastDevice.buildData(context, scanResult);

                    lastStatus = CheckStatus.OK;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return QNBleBroadcastDevice;
                } else {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildBroadcastDevice--不是广播秤"));
                    status = CheckStatus.ERROR_DEVICE_TYPE;
                }
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildBroadcastDevice--参数异常"));
                status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            }
        }
        lastStatus = status;
        // status was stored in lastStatus on the line above, so the code and the message come from
        // the same value.
        callback.onResult(status.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * Types 123 and 101 both produce a QNBleKitchenDevice; for 101 the device is built with the
     * broadcast flag set. Any other accepted QN type is ERROR_DEVICE_TYPE.
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        CheckStatus status;
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            lastStatus = status;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildKitchenDevice--还未初始化就调用了此方法"));
            return null;
        }

        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi, null);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanResultHelper.isDeviceAllowed(scanResult, null)) {
            QNBleKitchenDevice QNBleKitchenDevice;
            boolean isBroadcastScale = false;
            if (scaleType == 123) {
                QNBleKitchenDevice = new QNBleKitchenDevice();
            } else if (scaleType == 101) {
                QNBleKitchenDevice = new QNBleKitchenDevice();
                isBroadcastScale = true;
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildKitchenDevice--不是厨房秤"));
                status = CheckStatus.ERROR_DEVICE_TYPE;
                lastStatus = status;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            // The flag tells buildData whether the device was seen as type 101.
            QNBleKitchenDevice.buildData(scanResult, isBroadcastScale);

            status = CheckStatus.OK;
            lastStatus = status;
            callback.onResult(status.getCode(), status.getMsg());
            return QNBleKitchenDevice;
        } else {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildKitchenDevice--参数异常"));
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            lastStatus = status;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
    }
    /**
     * Only a connected VA scale can succeed. Any other device, or a missing user or device, is
     * reported as ERROR_DEVICE_TYPE.
     */
    public void applyOta(byte[] bArr, QNResultCallback callback) {
        // 下发数据
        CheckStatus lastStatus;
        if (user != null && connectedDevice != null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "调用applyData 分支1"));
            boolean setUser = false;
            if (connectedDevice.isVaScale()) {
                // Upgrade events flow back through otaListener, which forwards them to the
                // listener set by setQNBleOTAListener.
                setUser = ScaleVAManagerService.getInstance(context).applyOta(bArr, otaListener);
            }
            // A false return from applyOta is reported as ERROR_DEVICE_TYPE, the same as a device
            // that is not a VA scale.
            lastStatus = setUser ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        } else {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "调用applyData 分支2"));
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Bound to the creating thread's Looper by the default Handler constructor. Runnables posted
     * with postDelayed run directly and do not pass through handleMessage.
     */
    public static class ContextHandler extends Handler {
        /**
         * A weak reference, so the handler does not itself keep the context alive.
         */
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the context without using it; this class posts runnables and sends no
            // messages.
            Context context = this.contextRef.get();
        }
    }

    // Static relays to the private result and log helpers, under the names ResultDispatcher and
    // LogForwarder call them
    public static void relayFro(QNResultCallback qnResultCallback,Boolean booleanVal) {
        reportBoolSupport(qnResultCallback, booleanVal);
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     * FileInitTask passes null here to drop the callback once its work is done.
     */
    public static QNResultCallback setResultCallback(QNBleApi qnBleApi, QNResultCallback qnResultCallback) {
        qnBleApi.resultCallback = qnResultCallback;
        return qnResultCallback;
    }

    /**
     * FileInitTask reads the init callback through this, because the field is private.
     */
    public static QNResultCallback getResultCallback(QNBleApi qnBleApi) {
        return qnBleApi.resultCallback;
    }

    public static void relayOd(QNResultCallback listener, Boolean bool) {
        reportBoolSupport(listener, bool);
    }

    public static void relayWen(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportBoolSupport(qnResultCallback, booleanVal);
    }

    public static void relayLog(QNLogListener qnLogListener, String str) {
        notifyLog(qnLogListener, str);
    }

    public static void relayExternalLog(QNLogListener qnLogListener, String str) {
        notifyLog(qnLogListener, str);
    }

    public static void relayYrt(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportBoolSupport(qnResultCallback, booleanVal);
    }

    public static void relayNit(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportBoolSupport(qnResultCallback, booleanVal);
    }


    public static void relayFi(QNResultCallback qnResultCallback, Boolean booleanVal) {
        reportBoolSupport(qnResultCallback, booleanVal);
    }


    /**
     * Static accessor that otaListener uses to reach the OTA receiver of the outer instance.
     */
    public static OtaEventReceiver getOtaReceiver(QNBleApi qnBleApi) {
        return qnBleApi.otaEventReceiver;
    }
    /**
     * Gives the scale saved at the last VA connect; otaListener uses its MAC when a failure
     * arrives without a scale.
     */
    public static BleScale getOtaScale(QNBleApi qnBleApi){
        return qnBleApi.activeScale;
    }

    /**
     * 根据秤发送过来的数据计算医学指标
     *
     * @param data        秤发送过来的数据，必须为16字节
     * @param age         年龄
     * @param sex         性别
     * @param height      身高，useHeightCm为true时使用
     * @param useHeightCm true：使用传入的height计算；false：使用数据中的身高
     * @return 实体类记录医学指标 QNXKData，数据无效时返回null
     */
    public QNXKData calcXKIndicators(byte[] data, int age, int sex, double height, boolean useHeightCm) {

        // This gate reads lastStatus, not sdkInitialized, so an error status left by an earlier
        // call on any instance also blocks the calculation.
        if (lastStatus != CheckStatus.OK) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--sdk is not init"));
            return null;
        }
        // An empty array is rejected first so that it gets its own log message before the length
        // check.
        if (data.length == 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--data is empty"));
            return null;
        }
        // The frame must be exactly 16 bytes; the checks below read indexes 0 to 14.
        if (data.length != 16) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--data length is error"));
            return null;
        }

        // Bytes 0 to 2 are masked with 0xff so they compare as unsigned values against the fixed
        // header 0x25, 0xF0, 0x03.
        if (!(((data[0] & 0xff) == 0x25) && ((data[1] & 0xff) == 0xF0) && ((data[2] & 0xff) == 0x3))) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--data is error"));
            return null;
        }
        // Byte 14 must equal 0x06 or the frame is rejected.
        if (data[14] != 0x06) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--requireID is not finish"));
            return null;
        }

        // Bytes 4 and 5 are combined by twoByte2Double with a factor of 0.01, and a result of zero
        // or less rejects the frame.
        double weightKg = com.dravanex.struct.blecenter.utils.ConvertUtils.twoByte2Double(data[4], data[5], 0.01);
        if (weightKg <= 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--weight must be greater than 0"));
            return null;
        }
        // The frame's height, from bytes 6 and 7 with a factor of 0.1, must be positive even when
        // useHeightCm later replaces it with the caller's height.
        double heightCm = com.dravanex.struct.blecenter.utils.ConvertUtils.twoByte2Double(data[6], data[7], 0.1);
        if (heightCm <= 0) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "calcIndicators--height must be greater than 0"));
            return null;
        }

        // With useHeightCm set, the caller's height is used as given, with no range check.
        if (useHeightCm)
            heightCm = height;
        // The two resistances come from bytes 8-9 and 10-11 through the scale package's
        // ConvertUtils, a different class from the one used for weight and height above.
        int resist1 = ConvertUtils.bytes2Int(data[8], data[9]);
        int resist2 = ConvertUtils.bytes2Int(data[10], data[11]);

        // FileDataCache.defaultMethod, loaded from the init file, picks the calculation method.
        return QNXKData.calcData(weightKg, heightCm, age, sex, FileDataCache.defaultMethod, resist1, resist2);
    }

    /**
     * 使用存储在HMAC中的数据计算测量数据
     * 注意，八电极数据计算时，上一次数据lastHmac必须要是八电极的测量HMAC，否则返回空
     *
     * @param user        当前测量用户信息
     * @param hmac        当前测量的hmac
     * @param lastHmac    上一次测量的hmac，四电极数据计算时必须为null
     * @return 返回的 QNScaleData，出错时返回null
     */
    public QNScaleData calculateScaleDataByHmac(QNUser user, String hmac, String lastHmac) {
        // Every failure inside the block, including a malformed hmac or a null user, ends in the
        // catch below and returns null.
        try {

            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac   传入user " + user));
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac   传入hmac " + hmac));
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac   传入lastHmac " + lastHmac));

            // The device and its flags are rebuilt from the hmac alone, so no connection is
            // needed.
            QNBleDevice device = HmacConverter.toQNBleDevice(hmac);

            BleUser bleUser = HmacConverter.toBleUser(user, device.isUserScale());
            // The method is chosen from the user's settings and the device decoded from the hmac.
            int method = HmacConverter.matchAlgorithm(user, device);
            HmacData scaleData = HmacUtils.parseHmacData(hmac);
            boolean isEight = scaleData.isEightScale();
            boolean isNewEight = scaleData.isNewEightScale();

            double weightKg = scaleData.getWeight();
            // The hmac stores seconds, so they are multiplied by 1000 for Date; a stored
            // 1700000000 becomes 1700000000000 ms.
            Date time = new Date(scaleData.getMeasureTime() * 1000L);
            int resistance50 = scaleData.getResistance50();
            int resistance500 = scaleData.getResistance500();
            int pulse = scaleData.getHeartRate();
            double stature = scaleData.getStature();

            BleScaleData bleScaleData = new BleScaleData();
            bleScaleData.setWeight(weightKg);
            bleScaleData.setResistance50(resistance50);
            bleScaleData.setResistance500(resistance500);
            // The true resistances are set equal to the parsed ones, because the hmac carries a
            // single pair.
            bleScaleData.setTrueResistance50(resistance50);
            bleScaleData.setTrueResistance500(resistance500);
            bleScaleData.setHeartRate(pulse);
            bleScaleData.setMethod(method);
            bleScaleData.setHeight(stature);
            bleScaleData.setMac(device.getMac());
            bleScaleData.setMeasureTime(time);

            /*-----------------------处理八电极,各部位阻抗数据-------------------------------------*/
            if (isEight) {
                //传入了lastHmac时，它必须是八电极的测量数据
                if (!TextUtils.isEmpty(lastHmac)) {
                    // A supplied previous hmac is parsed and must carry eight flag 1 and a method
                    // above zero; otherwise the call returns null.
                    HmacData lastEightHmacData = HmacUtils.parseHmacData(lastHmac);
                    if (lastEightHmacData.getEightFlag() != 1) {
                        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须也是八电极的!"));
                        return null;
                    } else {
                        if (lastEightHmacData.getMethod() <= 0) {
                            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac 八电极数据计算 lastEightHmac必须是测量数据!"));
                            return null;
                        }
                    }
                }

                //------------------------优先处理八电极------------------------
                bleScaleData.setMethod(7);
                // The flag is 0 for a Wi-Fi device and 1 otherwise, and is passed as the first
                // argument of the calculation below.
                int isAthlete = device.isSupportWifi() ? 0 : 1;//不支持wifi时为1

                //生成 八电极 20kHz和100kHz的测量的参数结构EightResistanceData
                Pair<EightResistanceData, EightResistanceData> pairResistands = HmacConverter.convertHmacToResistancePair(hmac, lastHmac);
                EightResistanceData scaleResistance = pairResistands.first;
                EightResistanceData eightResistance = pairResistands.second;

                // The order of arguments must match calcSpecialtyBodyDataFit: for each set, RH,
                // LH, trunk, RF, LF at 20 and then at 100, each set after its weight, and the two
                // timestamps last.
                bleScaleData.calcSpecialtyBodyDataFit(
                        isAthlete,
                        bleUser.getHeight(),// 身高
                        bleUser.getGender(),// 性别
                        bleUser.calcAge(), // 年龄
                        scaleResistance.getWeight(),
                        scaleResistance.getResistanceRH20(),
                        scaleResistance.getResistanceLH20(),
                        scaleResistance.getResistanceT20(),
                        scaleResistance.getResistanceRF20(),
                        scaleResistance.getResistanceLF20(),

                        scaleResistance.getResistanceRH100(),
                        scaleResistance.getResistanceLH100(),
                        scaleResistance.getResistanceT100(),
                        scaleResistance.getResistanceRF100(),
                        scaleResistance.getResistanceLF100(),

                        eightResistance.getWeight(),
                        eightResistance.getResistanceRH20(),
                        eightResistance.getResistanceLH20(),
                        eightResistance.getResistanceT20(),
                        eightResistance.getResistanceRF20(),
                        eightResistance.getResistanceLF20(),
                        eightResistance.getResistanceRH100(),
                        eightResistance.getResistanceLH100(),
                        eightResistance.getResistanceT100(),
                        eightResistance.getResistanceRF100(),
                        eightResistance.getResistanceLF100(),

                        0,
                        scaleResistance.getTimestamp(),
                        eightResistance.getTimestamp()
                );

                QNScaleData sdkData = new QNScaleData();
                String originResistances = scaleData.getOriginResistances();
                if (!TextUtils.isEmpty(originResistances)) {
                    sdkData.setCur_origin_resistances(originResistances);
                } else {
                    //hmac中没有原始阻抗时，由第一组阻抗和体重拼接
                    String noTimeOriginResistances = scaleResistance.getResistanceLH20() +
                            "," + scaleResistance.getResistanceRH20() +
                            "," + scaleResistance.getResistanceLF20() +
                            "," + scaleResistance.getResistanceRF20() +
                            "," + scaleResistance.getResistanceT20() +
                            "," + scaleResistance.getResistanceLH100() +
                            "," + scaleResistance.getResistanceRH100() +
                            "," + scaleResistance.getResistanceLF100() +
                            "," + scaleResistance.getResistanceRF100() +
                            "," + scaleResistance.getResistanceT100() +
                            "," +
                            scaleResistance.getWeight();
                    // The fallback text lists LH, RH, LF, RF and trunk at 20, then the same five
                    // at 100, then the weight, separated by commas: eleven values in an order
                    // different from the calculation call above.
                    sdkData.setCur_origin_resistances(noTimeOriginResistances);
                }

                // convertData maps the computed BleScaleData onto the public QNScaleData for this
                // device and user.
                sdkData.convertData(device, bleScaleData, user);
                return sdkData;
            }
            else if (isNewEight) {
                //-----------------------处理运动员版八电极-------------------------------------*/
                bleScaleData.setMethod(7);

                // The gender is passed as 1 for male and 0 otherwise.
                int isMale = user.isMale() ? 1 : 0;
                HmacData cScaleData = HmacUtils.parseHmacData(hmac);
                // Kalman state from the previous hmac is used only when that hmac is also a
                // new-eight measurement.
                String lastKalman = "";
                if (!TextUtils.isEmpty(lastHmac)) {
                    HmacData lastEightHmacData = HmacUtils.parseHmacData(lastHmac);
                    if (lastEightHmacData.isNewEightScale()) {
                        lastKalman = lastEightHmacData.getKalman();
                    }
                }
                // The first three zeros and the athlete flag of 1 are fixed here; the last
                // argument carries the previous Kalman state.
                bleScaleData.calcKalmanSpecialtyV2BodyData(
                        0,
                        0,
                        0,
                        user.getHeight(),//int cur_height,
                        isMale,//cur_gender
                        DateUtil.getAge(user.getBirthDay()), // cur_age   本次测量的年龄
                        cScaleData.getWeight(),//cur_weight,
                        cScaleData.getOriginResistanceRH20(),//cur_r_h_20,
                        cScaleData.getOriginResistanceLH20(), //cur_l_h_20,
                        cScaleData.getOriginResistanceT20(),//cur_t_trunk_20,
                        cScaleData.getOriginResistanceRF20(),//cur_r_f_20,
                        cScaleData.getOriginResistanceLF20(),//cur_l_f_20,

                        cScaleData.getOriginResistanceRH100(), //cur_r_h_100,
                        cScaleData.getOriginResistanceLH100(),//cur_l_h_100,
                        cScaleData.getOriginResistanceT100(),//cur_t_trunk_100,
                        cScaleData.getOriginResistanceRF100(),//cur_r_f_100,
                        cScaleData.getOriginResistanceLF100(),//cur_l_f_100,
                        1,//isAthlete=1 算运动员数据
                        lastKalman//上一次的最新卡尔曼数据
                );


                QNScaleData sdkData = new QNScaleData();
                sdkData.convertData(device, bleScaleData, user);
                return sdkData;

            }
            //-----------------------处理4电极和普通部位数据-------------------------------------*/
            else {
                //四电极数据计算不允许传入上一次阻抗参数
                if (lastHmac != null) {
                    // Here any non-null lastHmac is rejected, while the eight-electrode branch
                    // checks it only when it is non-empty.
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac 四电极数据计算 不允许传入lastEightHmac !"));
                    return null;
                }
                if (stature > 0) {
                    // The hmac's stature replaces the user's height only for init and is restored
                    // afterwards; a stature of 172.6 is truncated to 172 for the calculation.
                    int tempHeight = bleUser.getHeight();
                    bleUser.setHeight((int) stature);
                    bleScaleData.init(method, bleUser, 0);
                    bleUser.setHeight(tempHeight);
                    // With a measured stature, the BMI stored in the hmac replaces the one init
                    // computed.
                    bleScaleData.setBmi(scaleData.getBmi());
                } else {
                    bleScaleData.init(method, bleUser, 0);
                }
                QNScaleData sdkData = new QNScaleData();
                sdkData.convertData(device, bleScaleData, user);
                return sdkData;
            }
        } catch (Exception e) {
            // The stack trace is printed and the error logged; the caller receives only null.
            e.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "culateScaleDataByHmac" + "出错" + e));
            return null;
        }
    }

    /**
     * 清空  身高体重秤 wifi信息
     *
     * @param callback 结果回调
     */
    public void clearHeightScaleWifiConfig(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        // Check if the SDK has been initialized
        if (!sdkInitialized) {
            // This path resets the shared lastStatus to the not-initialised error before reporting
            // it.
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK; // 未初始化SDK
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }
        // Only a connected height-and-weight scale (device type 160) is accepted. This branch and
        // the Wi-Fi check below report without writing lastStatus.
        if (connectedDevice == null || connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE; // 设备类型异常
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机：" + status.getMsg()));
            return;
        }
        if (!connectedDevice.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备不支持wifi功能：" + status.getMsg()));
            return;
        }
        // The height-scale calls give ResultDispatcher distinct numbers: 0 for get config, 1
        // reset, 2 Wi-Fi scan, 3 pairing, 4 this clear and 5 get Wi-Fi config.
        HeightScaleBleService.clearHeightScaleWifiConfig(context, new ResultDispatcher(4, callback));
    }


    /**
     * 连接厨房秤
     *
     * @param kitchenDevice QNBleKitchenDevice
     * @param callback      QNResultCallback
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice kitchenDevice, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--callback==null"));
            return;
        }
        // Check if the SDK has been initialized
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK; // 未初始化SDK
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice"));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--" + lastStatus.getMsg()));
            return;
        }
        // 传入的设备对象不能为空
        if (kitchenDevice == null || TextUtils.isEmpty(kitchenDevice.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--device==null"));
            // Argument and listener errors are written to the static lastStatus, which every
            // instance shares. After such an error, calcXKIndicators returns null until a
            // later call sets lastStatus back to OK.
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT; // 参数错误
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // 缺少厨房秤数据监听
        if (kitchenEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--mKitchenEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER; // 缺少测量数据监听
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // checkBle reports its own failure through the callback and stores it in lastStatus.
        if (!checkBle(callback)) return;

        // Remembered so that disconnectByMac can recognise this MAC and stop the kitchen manager
        // instead of the scale services.
        this.kitchenDevice = kitchenDevice;
        kitchenEventReceiver.setDevice(kitchenDevice);

        BleScale bleScale = new BleScale();
        bleScale.setMac(kitchenDevice.getMac());
        // Category 101 is used whether the device was built from a type 123 or a type 101
        // advertisement.
        bleScale.setScaleCategory(101); // 厨房秤类别
        // Only the connection is started here; data arrives through kitchenEventReceiver.
        ScaleFoodietManager.getInstance(context).startConnect(bleScale);

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接"));
    }

    // 设备连接/断开进行交互的蓝牙API接口

    /**
     *   进入一这个方法调用要求:
     *   1>SDK已经初始化
     *   2>ble已经打开
     *   3>EventReceiver已经传入
     */
    public void connectDevice(@NonNull QNBleDevice qnBleDevice, QNUser qnUser, @NonNull QNResultCallback callback) {

        // Checks run in order (callback, init, device, data receivers, Bluetooth, user conversion,
        // algorithm) and the first failure is reported and stops the call.
        if (callback == null) {
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--callback==null"));
            return;
        }
        /**判断SDK是否已经初始化*/
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice还未初始化就调用了此方法"));
            int code = lastStatus.getCode();
            callback.onResult(code, lastStatus.getMsg());
            StringBuilder builder = new StringBuilder("connectDevice--");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(lastStatus.getMsg()).toString()));
            return;
        }

        // A device without a MAC is rejected like a null one.
        if (qnBleDevice == null || TextUtils.isEmpty(qnBleDevice.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--device==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(),lastStatus.getMsg());
            return;
        }


        if (qnUser == null) {
            // With no user, a placeholder is built: height 170, male, born 30 years before today,
            // no shape or goal, and zero clothes weight, index and secret.
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--qnUser==null,构建默认user"));
            QNUser user = new QNUser();
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.add(Calendar.YEAR,-30);
            qnUser = user.build("123456789",170,"male",calendar_1.getTime()
                    ,0,UserShape.SHAPE_NONE,UserGoal.GOAL_NONE,0.0D,0,0,null);
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","构建用户:"+qnUser));
        }

        if (dataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--dataEventReceiver==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(),lastStatus.getMsg());
            return;
        }

        if (scaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--scaleEventReceiver==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER).getCode(),lastStatus.getMsg());
            return;
        }

        if(!checkBle(callback)){
            return;
        }

        // convertToBleUser returns null for an unusable user, reported as ERROR_USER_GENDER.
        BleUser qnUserTrans = qnUser.convertToBleUser(qnUser, qnBleDevice.isUserScale());
        if (qnUserTrans == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNUser","connectDevice--qnUser中的性别设置异常"));
            callback.onResult((lastStatus = CheckStatus.ERROR_USER_GENDER).getCode(),lastStatus.getMsg());
            return;
        }

        // The device, user and receivers are updated before the algorithm check, so they keep the
        // new values if that check fails.
        connectedDevice = qnBleDevice;
        user = qnUser;

        // Unlike buildProtocolHandler, the connection receiver is also told about the device, so
        // its state events can be matched to it.
        if (connectionReceiver != null) {
            connectionReceiver.addDevice(qnBleDevice);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(qnBleDevice);
            dataEventReceiver.setUser(qnUser);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(qnBleDevice);
            scaleEventReceiver.setUser(qnUser);
        }


        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        int value = qnConfig == null ? 0 : qnConfig.getUnit();
        // The unit from QNConfig, or 0 with no config, is converted to the scale's unit code and
        // written into the shared BleScaleConfig.
        int i = JsonStringBuilder.toScaleUnit(value);
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(i);
        if (qnConfig != null) {
            // Height unit 0 maps to 1 and 1 maps to 2; other values leave the shared config as it
            // was.
            if (qnConfig.getHeightUnit() == 0) {
                bleScaleConfig.setHeightUnit(1);
            } else if (1 == qnConfig.getHeightUnit()) {
                bleScaleConfig.setHeightUnit(2);
            }
        }
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);


        BleScale bleScale = new BleScale();
        int i1;
        // The algorithm is picked in three steps: the shape and goal match, which falls back to
        // the device type for 0 or 10; then a valid selfhood; then a forced 1 for weight calculate
        // type 1.
        int algorithm = JsonStringBuilder.matchAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1){
            int code = (lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode();
            callback.onResult(code, lastStatus.getMsg());
            StringBuilder builder = new StringBuilder("connectDevice--匹配算法失败:");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                    builder.append(lastStatus.getMsg()).toString()));
            return;
        }
        // When matchAlgorithm returns 0 or 10, the device's default algorithm is used instead.
        if (algorithm==0 || 10 == algorithm){
            i1 = qnBleDevice.getWeightCalculateType();
        }else{
            i1 = algorithm;
        }
        if(qnUser.isSelfhoodValid()){
            i1 = qnUser.getSelfhood();
        }

        // This step runs last and so wins over the selfhood: a device of calculate type 1 uses
        // algorithm 1 even for a user with a valid selfhood of 3.
        if (qnBleDevice.getWeightCalculateType() == 1){
            i1 = 1;
        }

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","传入的用户信息 "+qnUser));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","fmf: "+FileDataCache.followMethodFlag));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectDevice--使用算法:" + i1));

        bleScale.setAlgorithm(i1);
        bleScale.setMac(qnBleDevice.getMac());
        bleScale.setModelId(qnBleDevice.getModeId());

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--秤类型:"+qnBleDevice.getDeviceType()));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--DecoderDeviceType:"+qnBleDevice.getDecoderDeviceType()));
        // A type 120 device that is not one-to-one becomes category 121 when it is a new broadcast
        // scale and 120 otherwise.
        if (qnBleDevice.getDeviceType() == 120 && !qnBleDevice.getOneToOne()) {
            bleScale.setScaleCategory(qnBleDevice.isNewBroadcastScale() ? 121 : 120);
        } else {
            // Otherwise one-to-one gives 124, Wi-Fi support gives 130, and anything else 100; for
            // example a Wi-Fi type 100 scale becomes category 130.
            int category = qnBleDevice.getOneToOne() ? 124 : qnBleDevice.isSupportWifi() ? 130 : 100;
            bleScale.setScaleCategory(category);
        }
        // Devices that are neither type 120 nor one-to-one pick a connection service below; type
        // 120 and one-to-one devices go to the broadcast service in the else branch.
        if (qnBleDevice.getDeviceType() != 120 && !qnBleDevice.getOneToOne()) {
            // Type 140 user-management scales choose between the VA, old WSP and new WSP services.
            if(qnBleDevice.getDeviceType() == 140)
            {
                BleEventReceiver receiver = connectionReceiver;
                if (receiver != null) {
                    // The Wi-Fi config arrives here only if connectDeviceSetWiFi stored it on the
                    // connection receiver first.
                    QNWiFiConfig qnWiFiConfig = receiver.wifiConfig;
                    if (qnWiFiConfig != null) {
                        // A fresh QNUserScaleConfig supplies the OTA url and encryption key, so
                        // these come from its defaults, not from the app.
                        QNUserScaleConfig qnUserScaleConfig = new QNUserScaleConfig();
                        WSPWiFIInfo wspWiFIInfo = new WSPWiFIInfo();
                        wspWiFIInfo.setWifiName(qnWiFiConfig.getSsid());
                        wspWiFIInfo.setWifiPassword(qnWiFiConfig.getPwd());
                        wspWiFIInfo.setServerUrl(qnWiFiConfig.getServeUrl());
                        wspWiFIInfo.setFotaUrl(qnUserScaleConfig.getOtaUrl());
                        wspWiFIInfo.setEncryptionKey(qnUserScaleConfig.getEncryption());
                        bleScale.setWspWiFIInfo(wspWiFIInfo);
                    }
                }
                // For type 140 the decoder type replaces the category chosen above.
                bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
                bleScale.setSupportWSPReadDeviceInfo(qnBleDevice.isSupportReadDeviceInfo());

                BleUser bleUser = qnUserTrans;
                // The chosen algorithm is converted together with the user's athlete type into the
                // value the user-scale protocol expects.
                bleUser.setAlgorithm(JsonStringBuilder.convertAlgorithm(qnUserTrans.getAthleteType(), i1));
                bleUser.setNeedSyncUserInfo(true);
                bleUser.setVisitorMode(true);

                bleScale.setUseResistanceEncrypt(qnBleDevice.isSupportEncryptRes());
                // For eight-electrode devices this may replace the algorithm again, with a
                // model-specific quad method or with 7.
                setupEightElectrodeAlgorithm(qnBleDevice, qnUser, bleUser, bleScale, i1);

                if(qnBleDevice.isVaScale()){
                    //配置阻抗校正
                    bleScale.setSupportVisitorResistanceAdjust(true);
                    //配置是否改变体测年龄
                    bleUser.setChangeScaleBodyAge(qnUser.isAdjustBodyAge());
                    bleScale.setSupportChangeScaleBodyAge(qnBleDevice.isSupportAdjustBodyAge());
                    //配置是否支持婴儿模式
                    bleScale.setVaSupportBabyMeasure(qnBleDevice.isSupportBabyCarryingModel());

                    bleScale.setVaSupportBuzzer(qnBleDevice.isSupportBuzzer());
                    ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, bleUser);
                    // The scale and user are kept for OTA: getOtaBackUpBleScale returns them, and
                    // otaListener uses the scale's MAC on failure.
                    activeScale = bleScale;
                    activeUser = bleUser;
                    QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启va蓝牙体脂秤连接服务"));
                }else if(qnBleDevice.isOldWspScale()) {

                    bleScale.setSupportIdentifyWeight(qnBleDevice.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(qnBleDevice.isVisitorResistanceAdjust());
                    // The old and new WSP services are started with the same BleScale and BleUser
                    // prepared above.
                    ScaleWspBleService.start(context, bleScale, bleUser);
                    QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启wsp蓝牙体脂秤连接服务"));
                }else if(qnBleDevice.isNewWspScale()){
                    //支持新版wsp协议
                    bleScale.setSupportIdentifyWeight(qnBleDevice.isSupportUpdateIdentifyWeight());
                    bleScale.setSupportVisitorResistanceAdjust(qnBleDevice.isVisitorResistanceAdjust());
                    ScaleNewWspService.start(context, bleScale, bleUser);
                    QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启新版wsp蓝牙体脂秤连接服务"));
                } else {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--连接不支持的设备!"));
                    return;
                }
            }
            else if (qnBleDevice.isBlockedScaleType()) {
                try {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能"));

                } catch (Exception e) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--乐福秤连接服务不存在"));
                }
            } else if (qnBleDevice.getDeviceType() == 160){
                // The height-and-weight scale uses the decoder type as category and receives the
                // converted user directly.
                bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
                HeightScaleBleService.start(this.context, bleScale, qnUserTrans);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启身高一体机连接服务"));
            }
            else {
                bleScale.setScaleCategory(qnBleDevice.getDecoderDeviceType());
                // Decoder type 127 forces algorithm 7 on both the scale and the user, overriding
                // the selection above.
                if(qnBleDevice.getDecoderDeviceType() == 127){
                    bleScale.setAlgorithm(7);
                    qnUserTrans.setAlgorithm(7);
                }
                // Every other device goes to the plain scale service with the converted user.
                ScaleBleService.start(context, bleScale, qnUserTrans);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启蓝牙体脂秤连接服务"));
            }

        } else {
            // The broadcast path reads QNConfig again to decide whether to skip the GPS check and
            // whether to send the enhanced advertisement.
            QNConfig qnConfig1 = QNConfigManager.getInstance().getQNConfig();
            boolean isNotCheckGps = false;
            if(qnConfig1 != null){
                isNotCheckGps = qnConfig1.isNotCheckGPS();
                if(qnConfig1.isEnhanceBleBroadcast()){
                    startEnhancedAdvertise(qnConfig1);
                }
                // startEnhancedAdvertise runs before the duration is reset to 0.
                qnConfig1.setDuration(0);
            }
            // In Android 12 mode the GPS check is skipped whatever the config says.
            if (BleUtils.isRunOnAndroid12Mode(context)) {
                isNotCheckGps = true;
            }
            // The broadcast service receives the scale, the user and the GPS flag; measurement
            // data then arrives through the registered receivers.
            ScaleBroadcastService.start(context, bleScale, qnUserTrans, isNotCheckGps);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--开启蓝牙广播秤连接服务"));
        }
        // OK means only that the connection service was started; the link state comes later
        // through the connection listener.
        callback.onResult((lastStatus = CheckStatus.OK).getCode(),lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectDevice--蓝牙连接服务开启成功,开始连接"));
    }

    /**
     * None of the arguments is null-checked before use, so a null device, config or callback
     * throws.
     */
    public void connectDeviceSetWiFi(QNBleDevice qnBleDevice, QNUser qnUser, QNWiFiConfig qnWiFiConfig, QNResultCallback qnResultCallback) {

        // A type 140 device is rejected unless checkServerVail() finds a valid server url.
        if(qnBleDevice.getDeviceType() == 140 && !qnWiFiConfig.checkServerVail()) {
            CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            String message = new StringBuilder("connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：")
                    .append(CheckStatus.ERROR_DEVICE_TYPE.getMsg()).append("  serveUrl：").append(qnWiFiConfig.getServeUrl())
                    .toString();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", message));
            return;
        }

        // A device without Wi-Fi support is rejected with ERROR_DEVICE_TYPE before the SSID and
        // password are checked.
        if(!qnBleDevice.isSupportWifi()){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            String message = "connectDeviceSetWiFi--设备异常，非双模称：" + status.getMsg();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", message));
            return;
        }

        // Both the password and the SSID must pass their checks; otherwise ERROR_WIFI_PARAMS is
        // reported below.
        if(qnWiFiConfig.checkPWDVail() && qnWiFiConfig.checkSSIDVail()){
            // The config must be stored before connectDevice, because the type 140 branch reads it
            // there. It stays set for later connects; before init there is no receiver and
            // connectDevice reports the error.
            if (connectionReceiver != null) {
                connectionReceiver.wifiConfig = qnWiFiConfig;
            }
            // connectDevice repeats the full set of checks and reports its own result through the
            // same callback.
            connectDevice(qnBleDevice,qnUser,qnResultCallback);
            return;
        }

        CheckStatus status = CheckStatus.ERROR_WIFI_PARAMS;
        qnResultCallback.onResult(status.getCode(), status.getMsg());
        String message = "connectDeviceSetWiFi--参数错误：" + status.getMsg();
        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", message));
    }

    /**
     * The checks form one if-else chain, so exactly one branch runs; only the final branch starts
     * a connection.
     */
    public void connectHeightScaleDevice(@NonNull QNBleDevice device, @NonNull QNHeightDeviceConfig config, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--callback==null"));
        } else if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--还未初始化就调用了此方法"));
        } else if (config == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--config==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (device == null || device.getDeviceType() != 160) {
            // Only the height-and-weight scale (device type 160) is accepted here
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--设备异常，该方法只支持身高体重一体机：" + status.getMsg()));
        } else if (this.dataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--mDataEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (this.scaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--mScaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        } else if (checkBle(callback)) {
            BleUser bleUser;
            // A null user in the config connects in visitor mode with a placeholder user.
            QNUser user = config.getUser();
            if (user == null) {
                // No user given: connect in visitor mode
                bleUser = new BleUser();
                // The placeholder uses index and key -1, no user sync, and today's birthday.
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(false);
                bleUser.setUserIndex(-1);
                bleUser.setUserKey(-1);
                bleUser.setBirthday(new Date());
                user = new QNUser();
                user.loadFromBleUser(bleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--未设置用户信息"));
            } else {
                BleUser bleUserConverted = user.convertToBleUser(user, device.isUserScale());
                bleUser = bleUserConverted;
            }
            // The device, user and receivers are updated before the algorithm and Wi-Fi checks
            // below, so they keep the new values if a check fails.
            this.connectedDevice = device;
            this.user = user;
            if (this.connectionReceiver != null) {
                this.connectionReceiver.addDevice(device);
            }
            if (this.dataEventReceiver != null) {
                this.dataEventReceiver.addDevice(device);
                this.dataEventReceiver.setUser(user);
            }
            if (this.scaleEventReceiver != null) {
                this.scaleEventReceiver.addDevice(device);
                this.scaleEventReceiver.setUser(user);
            }
            BleScale bleScale = new BleScale();
            // The same three-step algorithm selection as connectDevice: shape and goal match,
            // device fallback for 0 or 10, selfhood, then a forced 1 for calculate type 1.
            int algorithm = JsonStringBuilder.matchAlgorithm(user.getUserShape(), user.getUserGoal());
            if (algorithm == -1) {
                lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                int code = lastStatus.getCode();
                callback.onResult(code, lastStatus.getMsg());
                StringBuilder builder = new StringBuilder("connectHeightScaleDevice--匹配算法失败:");
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(lastStatus.getMsg()).toString()));
                return;
            }
            // Default algorithms fall back to the device's own; a valid selfhood overrides;
            // devices of calculate type 1 always use algorithm 1
            if (algorithm == 0 || algorithm == 10) {
                algorithm = device.getWeightCalculateType();
            }
            if (user.isSelfhoodValid()) {
                algorithm = user.getSelfhood();
            }
            if (device.getWeightCalculateType() == 1) {
                algorithm = 1;
            }
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入的用户信息 " + user));
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "fmf: " + FileDataCache.followMethodFlag));
            bleScale.setAlgorithm(algorithm);
            bleScale.setMac(device.getMac());
            bleScale.setModelId(device.getModeId());
            bleScale.setScaleCategory(device.getDecoderDeviceType());
            // Resistance encryption follows what the device reports.
            bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());
            QNWiFiConfig wiFiConfig = config.getWiFiConfig();
            if (wiFiConfig != null) {
                // Each Wi-Fi field must be non-empty: SSID, server url, firmware url and
                // encryption key. Unlike the WSP paths there is no length-16 key check here, and
                // the password may be empty.
                if (TextUtils.isEmpty(wiFiConfig.getSsid())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-wifi 配置名称为null"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (TextUtils.isEmpty(wiFiConfig.getServeUrl())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-dataUrl 为空"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (TextUtils.isEmpty(wiFiConfig.getFotaUrl())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-otaUrl 为空"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else if (TextUtils.isEmpty(wiFiConfig.getEncryptionKey())) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice-encryption 为空"));
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                } else {
                    HeightScaleWiFIInfo heightScaleWiFIInfo = new HeightScaleWiFIInfo();
                    heightScaleWiFIInfo.setEncryptionKey(wiFiConfig.getEncryptionKey());
                    heightScaleWiFIInfo.setFotaUrl(wiFiConfig.getFotaUrl());
                    heightScaleWiFIInfo.setServerUrl(wiFiConfig.getServeUrl());
                    heightScaleWiFIInfo.setWifiPassword(wiFiConfig.getPwd());
                    heightScaleWiFIInfo.setWifiName(wiFiConfig.getSsid());
                    QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectHeightScaleDevice-设置的WiFi信息为：" + heightScaleWiFIInfo));
                    bleScale.setHeightScaleWiFIInfo(heightScaleWiFIInfo);
                }
            } else {
                // Without a Wi-Fi config the WSP Wi-Fi info is cleared; the height Wi-Fi info is
                // not set.
                bleScale.setWspWiFIInfo(null);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","connectHeightScaleDevice-配网信息为空"));
            }
            BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
            // Units come from the height config here, not from QNConfig: weight 0, 1, 2, 3 map to
            // 1, 2, 4, 8, and other values keep the shared setting.
            if (config.getWeightUnit() == 0) {
                scaleConfig.setScaleUnit(1);
            } else if (config.getWeightUnit() == 1) {
                scaleConfig.setScaleUnit(2);
            } else if (config.getWeightUnit() == 2) {
                scaleConfig.setScaleUnit(4);
            } else if (config.getWeightUnit() == 3) {
                scaleConfig.setScaleUnit(8);
            }
            if (config.getHeightUnit() == 0) {
                scaleConfig.setHeightUnit(1);
            } else if (config.getHeightUnit() == 1) {
                scaleConfig.setHeightUnit(2);
            }
            // Voice languages 1 to 3 pass through unchanged; any other value keeps the current
            // voice setting.
            if (config.getVoiceLanguage() == 1) {
                scaleConfig.setVoiceSet(1);
            } else if (config.getVoiceLanguage() == 2) {
                scaleConfig.setVoiceSet(2);
            } else if (config.getVoiceLanguage() == 3) {
                scaleConfig.setVoiceSet(3);
            }
            ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
            if (device.getDeviceType() == 160) {
                // The service starts with the visitor or converted user built above, and OK is
                // reported right after.
                HeightScaleBleService.start(this.context, bleScale, bleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--开启身高一体机连接服务"));
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectHeightScaleDevice--连接不支持的设备!"));
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
        }
    }

    /**
     * Neither init nor Bluetooth state is checked here; only the ruler listener must be set.
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice rulerDevice, @NonNull QNResultCallback callback) {
        if (this.rulerEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectRulerDevice--BleRulerListener==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        this.rulerDevice = rulerDevice;
        // The receiver gets the device so that tape events can be attributed to it.
        this.rulerEventReceiver.rulerDevice = rulerDevice;
        TapeUser tapeUser = new TapeUser();
        tapeUser.setUserId("");
        tapeUser.setMac(rulerDevice.getMac());
        tapeUser.setInternalModel(rulerDevice.getModeId());
        tapeUser.setBluetoothName(rulerDevice.getBluetoothName());
        // The tape user carries the device's MAC, model id and Bluetooth name; the user id is
        // blank.
        TapeBleService.start(this.context, tapeUser);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectRulerDevice--蓝牙连接服务开启成功,开始连接"));
    }

    /**
     * 连接对应设备
     * @param device 电子秤信息
     * @param config 配置
     * @param callback 回调
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, final QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--callback==null"));
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--还未初始化就调用了此方法"));
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--device==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "QNWspConfig--config==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // 只支持用户管理秤
        if (device.getDeviceType() != 140) {
            String errmsg = "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：";
            CheckStatus error = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(error.getCode(), error.getMsg());
            StringBuilder builder = new StringBuilder(errmsg);
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(error.getMsg()).toString()));
            return;
        }

        // Outside visitor mode, isChange and isRegist cannot both be true.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (dataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--mDataEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (scaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--mScaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }


        // Supplying an OTA config also requires the OTA listener, because upgrade events are only
        // delivered through it.
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null && otaEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--mQNBleOTAEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }

        // With no current user the scale is connected in visitor mode, for example to configure
        // Wi-Fi only.
        QNUser user = config.getCurUser();
        BleUser appBleUser;
        if (user == null) {
            appBleUser = new BleUser();
            appBleUser.setVisitorMode(true);
            appBleUser.setNeedSyncUserInfo(false);
            appBleUser.setUserIndex(-1);
            appBleUser.setUserKey(-1);
            appBleUser.setBirthday(new Date());
            user = new QNUser();
            user.loadFromBleUser(appBleUser);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--未设置用户信息直接进行配网"));
        } else {
            appBleUser = user.convertToBleUser(user, device.isUserScale());
        }

        // The device, user and receivers are updated before the later checks, so they keep the new
        // values if a check fails.
        connectedDevice = device;
        this.user = user;

        if (connectionReceiver != null) {
            connectionReceiver.addDevice(device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(device);
            dataEventReceiver.setUser(user);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(device);
            scaleEventReceiver.setUser(user);
        }
        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(device);
        }

        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        // Only the weight unit is copied into the shared config here; the height unit is left as
        // it was.
        int unitType = qnConfig == null ? 0 : qnConfig.getUnit();

        // 初始化内部算法单位设置
        unitType = JsonStringBuilder.toScaleUnit(unitType);
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(unitType);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();
        int bodyType = user.getUserShape();
        int goalType = user.getUserGoal();
        int algorithm = JsonStringBuilder.matchAlgorithm(bodyType, goalType);
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            StringBuilder builder = new StringBuilder("connectUserScaleDevice--匹配算法失败:");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(lastStatus.getMsg()).toString()));
            return;
        }
        if (algorithm == 10 || algorithm == 0) {
            algorithm = device.getWeightCalculateType();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        if (device.getWeightCalculateType() == 1) {
            algorithm = 1;
        }
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入的用户信息 " + user));


        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "fmf: " + FileDataCache.followMethodFlag));

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        // 是否支持bow
        bleScale.setSupportBow(device.isSupportBow());

        // A device with this exact Bluetooth name gets an extra flag on the scale model.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }
        // Screen delay and serial-number reading come from the config, while WSP serial support
        // comes from the device.
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());

        // With an OTA config, the firmware data and version travel to the service inside the scale
        // model.
        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        // 是否支持设备信息
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--秤类型:" + device.getDeviceType()));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--DecoderDeviceType:" + device.getDecoderDeviceType()));

        bleScale.setScaleCategory(device.getDecoderDeviceType());


        // The final algorithm is converted with the athlete type for the user-scale protocol;
        // setupEightElectrodeAlgorithm below may replace it.
        appBleUser.setAlgorithm(JsonStringBuilder.convertAlgorithm(appBleUser.getAthleteType(), algorithm));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + appBleUser.getAlgorithm()));

        setupEightElectrodeAlgorithm(device, user, appBleUser, bleScale, algorithm);

        // With a user list, every slot from 1 to 8 not in it is queued for deletion: registered
        // [1, 3] queues 2, 4, 5, 6, 7 and 8.
        if (config.getUserlist() != null) {

            ArrayList<Integer> registeredIndexes = new ArrayList<>();
            for (QNUser itUser : config.getUserlist()) {
                registeredIndexes.add(itUser.getIndex());
                QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入当前已注册用户坑位" + itUser.getIndex()));
            }
            // 未注册的坑位都需要删除
            ArrayList<Integer> userIndexes = new ArrayList<>();
            List<Integer> inSet = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            for (Integer setValue : inSet) {
                if (!registeredIndexes.contains(setValue)) {
                    userIndexes.add(setValue);
                }
            }
            ArrayList<VisitUser> visitUserList = new ArrayList<>();
            for (Integer userIndex : userIndexes) {
                VisitUser user2 = new VisitUser();
                user2.setUserIndex(userIndex);
                visitUserList.add(user2);
                QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "传入当前需删除的用户坑位" + userIndex));
            }
            // WspUserDeleteConfig is a singleton, so the queued deletions persist after this call
            // returns.
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUserList);
        }

        // A non-empty explicit delete list replaces the list queued from the user list above.
        if (!config.getDeleteUsers().isEmpty()) {
            ArrayList<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer deleteUserIndex : config.getDeleteUsers()) {
                VisitUser user2 = new VisitUser();
                user2.setUserIndex(deleteUserIndex);
                deleteUsers.add(user2);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }

        if (config.getCurUser() != null) {
            // Visitor mode asks the scale to sync user info; registration uses index -1 and
            // requires a secret.
            if (config.isVisitor()) {
                appBleUser.setVisitorMode(true);
                appBleUser.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                appBleUser.setUserIndex(-1);
                // The secret must be between 1 and 9999 inclusive, or ERROR_USER_SECRET is
                // reported.
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret()));
                    CheckStatus status = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }
            } else if (!appBleUser.isVisitorMode()) {
                // A registered user's index must be from 1 to 8 inclusive.
                if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex()));
                    CheckStatus status = CheckStatus.ERROR_USER_INDEX;
                    callback.onResult(status.getCode(), status.getMsg());
                    return;
                }

                //老用户数据同步
                if (config.isChange()) {
                    appBleUser.setNeedSyncUserInfo(true);
                }
            }
        }

        //wifi信息
        if (config.getWifiConfig() != null) {
            // Each Wi-Fi check reports ERROR_ILLEGAL_ARGUMENT and stops the call: an empty SSID,
            // an empty server url, an empty OTA url, or an empty encryption key or one whose
            // length is not 16.
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-wifi 配置名称为null"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-dataUrl 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-otaUrl 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-encryption 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (config.getEncryption().length() != 16) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The WSP Wi-Fi info takes the OTA url and key from the user-scale config and the
            // SSID, password and server url from its Wi-Fi config.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo));
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-配网信息为空"));
        }
        // Resistance encryption follows the device's own support flag.
        bleScale.setUseResistanceEncrypt(device.isSupportEncryptRes());

        if (device.isSupportBuzzer()) {
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice-秤端支持蜂鸣器 " + config.getBuzzerMode()));
            // DEFAULT leaves the buzzer alone; CLOSE maps to DISABLE, OPEN to ENABLE, and any
            // other mode to NO_SET.
            if (config.getBuzzerMode() != QNBuzzerMode.DEFAULT) {
                VaScaleConfig vaScaleConfig = new VaScaleConfig();
                vaScaleConfig.setBuzzerSetting(config.getBuzzerMode() == QNBuzzerMode.CLOSE ? Buzzer.DISABLE : (config.getBuzzerMode() == QNBuzzerMode.OPEN ? Buzzer.ENABLE : Buzzer.NO_SET));
                appBleUser.setVaScaleConfig(vaScaleConfig);
            }
        }

        // The Asia area code selects fat grade 1, and every other area grade 2.
        if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
            appBleUser.setFatGrade(2);
        } else {
            appBleUser.setFatGrade(1);
        }
        // Slim scales take the separate connect path with the already converted unit code.
        if (device.isBrivoLio()) {
            connectBrivoLio(context, device, appBleUser, unitType, config.getSlimDeviceConfig());
        } else if (device.isVaScale()) {
            // VA scales carry their own custom config, built from the user-scale config flags.
            VaCustomConfig customConfig = new VaCustomConfig();
            customConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            customConfig.setEffectDurable(config.isLongTimeValid());
            customConfig.setBabyMeasure(config.isBabyCarryingModel());
            appBleUser.setVaCustomConfig(customConfig);
            appBleUser.setChangeScaleBodyAge(user.isAdjustBodyAge());
            bleScale.setSupportChangeScaleBodyAge(device.isSupportAdjustBodyAge());
            bleScale.setVaSupportBabyMeasure(device.isSupportBabyCarryingModel());
            bleScale.setVaSupportBuzzer(device.isSupportBuzzer());
            bleScale.setSupportVisitorResistanceAdjust(true);
            // The scale and user are kept for OTA after the VA connect is started.
            ScaleVAManagerService.getInstance(context).startConnect(context, bleScale, appBleUser);
            activeScale = bleScale;
            activeUser = appBleUser;
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务"));
        } else {
            // Both WSP services receive the same custom config flags.
            WspCustomConfig wspCustomConfig = new WspCustomConfig();
            wspCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            wspCustomConfig.setEffectDurable(config.isLongTimeValid());
            appBleUser.setWspCustomConfig(wspCustomConfig);

            if (device.isOldWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
                bleScale.setSupportOverwriteResistance(device.isSupportOverwriteResistance());
                // The old WSP service additionally receives the identify-weight, visitor
                // resistance and resistance-overwrite support flags.
                ScaleWspBleService.start(context, bleScale, appBleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务"));
            } else if (device.isNewWspScale()) {
                bleScale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
                bleScale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
                bleScale.setSupportOverwriteResistance(device.isSupportOverwriteResistance());
                ScaleNewWspService.start(context, bleScale, appBleUser);
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--开启新版wsp蓝牙体脂秤连接服务"));
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--连接不支持的设备!"));
                return;
            }
        }

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接"));
    }

    // Entry point for weighing-scale connections; a failed precondition check is reported through
    // lastStatus, which holds the last result across calls and starts as ERROR_NOT_INIT_SDK.
    public void connectWspDevice(QNBleDevice device, QNWspConfig wspConfig, QNResultCallback callback) {
        // With no callback there is nowhere to report to, so this case is only logged and
        // lastStatus keeps its previous value.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--还未初始化就调用了此方法"));
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--device==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (wspConfig == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "QNWspConfig--config==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Only devices reporting type 140 get past this point. This branch and some later ones
        // report their status without storing it in lastStatus.
        if (device.getDeviceType() != 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + status.getMsg()));
            return;
        }
        if (!wspConfig.isVisitor() && wspConfig.isChange() && wspConfig.isRegist()) {
            //不是游客、用户强制修改，但是注册新用户,返回错误所以isChange和isRegist这两个判断只允许其中一个为true或者都为false
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (dataEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--dataEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--scaleEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = wspConfig.getOtaConfig();
        if (otaConfig != null && otaEventReceiver == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--mQNBleOTAEventReceiver==null"));
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBle(callback)) {
            return;
        }

        BleUser user;
        QNUser currentUser = wspConfig.getCurUser();
        if (currentUser == null) {
            user = new BleUser();
            // Unlike connectUserScaleDevice, the placeholder user here is not in visitor mode.
            user.setVisitorMode(false);
            user.setNeedSyncUserInfo(false);
            user.setUserIndex(-1);
            user.setUserKey(-1);
            user.setBirthday(new Date());
            currentUser = new QNUser();
            currentUser.loadFromBleUser(user);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--未设置用户信息直接进行配网"));
        } else {
            user = currentUser.convertToBleUser(currentUser, device.isUserScale());
        }
        // These lines run after either branch, so they override whatever convertToBleUser set for
        // these flags.
        user.setCloseMeasureBodyFat(!currentUser.isMeasureFat());
        user.setHideIndicator(!currentUser.isIndicateDis());
        user.setHideWeight(wspConfig.isHideWeight());
        user.setCloseHeartRate(wspConfig.isCloseHeartRate());
        user.setBleTransfer(wspConfig.isBleTransfer());

        // Coordinates are used only for bow-capable devices. If one is missing the call goes on
        // with a log line; if both are present but malformed it fails.
        if (device.isSupportBow()) {
            String longitude = wspConfig.getLongitude();
            String latitude = wspConfig.getLatitude();
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度"));
            } else {
                // Both values must pass WspUtils.isLatOrLong before they are reformatted.
                if (WspUtils.isLatOrLong(longitude) && WspUtils.isLatOrLong(latitude)) {
                    //数据正确
                    wspConfig.setLongitude(PrivacyOfficer.formatSigned(longitude));
                    wspConfig.setLatitude(PrivacyOfficer.formatSigned(latitude));
                } else {
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配"));
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            }
        }
        // The device, user and receivers are updated before the algorithm and Wi-Fi checks, so
        // they keep the new values if a check fails.
        connectedDevice = device;
        this.user = currentUser;

        if (connectionReceiver != null) {
            connectionReceiver.addDevice(device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(device);
            dataEventReceiver.setUser(currentUser);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(device);
            scaleEventReceiver.setUser(currentUser);
        }
        if (otaEventReceiver != null) {
            otaEventReceiver.setDevice(device);
        }
        //重要！校正秤的测量单位，使用配置文件的单位配置，而不是默认的千克
        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        int qnUnit = qnConfig == null ? 0 : qnConfig.getUnit();
        int scaleUnit = JsonStringBuilder.toScaleUnit(qnUnit);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale scale = new BleScale();

        // The algorithm selection matches connectDevice: -1 fails, 0 or 10 fall back to the device
        // type, a valid selfhood wins next, and calculate type 1 forces 1.
        int appAlgorithm = JsonStringBuilder.matchAlgorithm(currentUser.getUserShape(), currentUser.getUserGoal());
        int selectedSelfhood;
        if (appAlgorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--匹配算法失败:" + lastStatus.getMsg()));
            return;
        } else if (appAlgorithm == 0 || appAlgorithm == 10) {
            selectedSelfhood = device.getWeightCalculateType();
        } else {
            selectedSelfhood = appAlgorithm;
        }

        if (currentUser.isSelfhoodValid()) {
            selectedSelfhood = currentUser.getSelfhood();
        }

        if (device.getWeightCalculateType() == 1) {
            selectedSelfhood = 1;
        }

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "selfhood:" + currentUser.getSelfhood() + " fmf: " + FileDataCache.models));
        scale.setAlgorithm(selectedSelfhood);

        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        scale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            scale.setQardioScale(true);
        }
        // The coordinates here are those stored back in the config by the bow check above, or the
        // caller's originals for other devices.
        scale.setLongitude(wspConfig.getLongitude());
        scale.setLatitude(wspConfig.getLatitude());
        scale.setReadSN(wspConfig.isReadSN());
        scale.setDelayScreenOff(wspConfig.isDelayScreenOff());
        scale.setSupportWSPReadSN(device.isSupportReadSN());
        if (otaConfig != null) {
            WspOTAInfo otaInfo = new WspOTAInfo();
            otaInfo.setOTAData(otaConfig.getOTAData());
            otaInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(otaInfo);
        }

        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--秤类型:" + device.getDeviceType()));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--DecoderDeviceType:" + device.getDecoderDeviceType()));
        scale.setScaleCategory(device.getDecoderDeviceType());
        // This needs the final selfhood, so it must follow the selection above.
        // setupEightElectrodeAlgorithm receives the same value.
        user.setAlgorithm(JsonStringBuilder.convertAlgorithm(user.getAthleteType(), selectedSelfhood));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--使用算法:" + selectedSelfhood + ", 转化后的wsp算法：" + user.getAlgorithm()));
        setupEightElectrodeAlgorithm(device, currentUser, user, scale, selectedSelfhood);

        // A non-empty delete list is queued in the shared WspUserDeleteConfig for the WSP service.
        if (!wspConfig.getDeleteUsers().isEmpty()) {
            ArrayList<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer index : wspConfig.getDeleteUsers()) {
                VisitUser user1 = new VisitUser();
                user1.setUserIndex(index);
                deleteUsers.add(user1);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }
        if (wspConfig.getCurUser() != null) {
            // In visitor mode the scale is asked to sync user info and no index or secret is
            // checked.
            if (wspConfig.isVisitor()) {
                //游客模式
                user.setVisitorMode(true);
                user.setNeedSyncUserInfo(true);
            } else {
                //注册新用户模式
                if (wspConfig.isRegist()) {
                    // 设置useindex 为注册用户模式
                    user.setUserIndex(-1);
                    // A registering user's secret must be between 1 and 9999 inclusive; this path
                    // reports ERROR_WSP_USER_SECRET.
                    if (wspConfig.getCurUser().getSecret() < 1 || wspConfig.getCurUser().getSecret() > 9999) {
                        //密钥过小或者过大，都不符合规则
                        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--传入的用户secret错误：" + wspConfig.getCurUser().getSecret()));
                        CheckStatus status = CheckStatus.ERROR_WSP_USER_SECRET;
                        callback.onResult(status.getCode(), status.getMsg());
                        return;
                    }
                } else {
                    // This reads the visitor flag that convertToBleUser put on the BleUser. For a
                    // non-visitor the index must be from 1 to 8 inclusive.
                    if (!user.isVisitorMode()) {
                        //非游客模式下,index必须符合规则
                        if (wspConfig.getCurUser().getIndex() < 1
                                || wspConfig.getCurUser().getIndex() > 8) {
                            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--QNWspConfig中传入的用户index错误：" + wspConfig.getCurUser().getIndex()));
                            CheckStatus status = CheckStatus.ERROR_WSP_USER_INDEX;
                            callback.onResult(status.getCode(), status.getMsg());
                            return;
                        }
                        if (wspConfig.isChange()) {
                            user.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }
        }

        if (wspConfig.getWifiConfig() != null) {
            //配网操作的时候检查配网参数
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getSsid())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-wifi 配置名称为null"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // A server url is required, either in the Wi-Fi config or as the data url.
            if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(wspConfig.getDataUrl())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-dataUrl和ServeUrl 均为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else if (TextUtils.isEmpty(wspConfig.getWifiConfig().getServeUrl())
                    && !TextUtils.isEmpty(wspConfig.getDataUrl())) {
                //当serveUrl长度等于0并且dataUrl有数据时，赋值给serveUrl
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-将dataUrl赋值给ServeUrl"));
                // The data url is copied into the caller's Wi-Fi config when its server url is
                // empty, so the caller's object is modified.
                wspConfig.getWifiConfig().setServeUrl(wspConfig.getDataUrl());
            }
            if (TextUtils.isEmpty(wspConfig.getOtaUrl())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-otaUrl 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            if (TextUtils.isEmpty(wspConfig.getEncryption())) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-encryption 为空"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The encryption key must have exactly 16 characters.
            if (wspConfig.getEncryption().length() != 16) {
                //检查参数的正确性后才允许下一步操作
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-encryption密钥长度错误，长度应该为16"));
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            // The assembled Wi-Fi info is also kept in the wifiInfo field after the call.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(wspConfig.getEncryption());
            wifiInfo.setFotaUrl(wspConfig.getOtaUrl());
            wifiInfo.setServerUrl(wspConfig.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(wspConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(wspConfig.getWifiConfig().getSsid());
            // 不记录WiFi密码和加密密钥
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-设置的WiFi信息为：" + wspConfig.getWifiConfig().getSsid() + ", " + wspConfig.getWifiConfig().getServeUrl()));
            scale.setWspWiFIInfo(wifiInfo);
        } else {
            //不配网
            scale.setWspWiFIInfo(null);
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice-配网信息为空"));
        }


        // 旧wsp
        if (device.isOldWspScale()) {
            // 是否支持区分第几人去上秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            // 是否支持访客切除阻抗项
            scale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
            // The old and new WSP services both receive the identify-weight and visitor resistance
            // flags from the device.
            ScaleWspBleService.start(context, scale, user);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--开启wsp蓝牙体脂秤连接服务"));
        }
        // 新版wsp
        else if (device.isNewWspScale()) {
            // 是否支持区分第几人去上秤
            scale.setSupportIdentifyWeight(device.isSupportUpdateIdentifyWeight());
            // 是否支持访客切除阻抗项
            scale.setSupportVisitorResistanceAdjust(device.isVisitorResistanceAdjust());
            ScaleNewWspService.start(context, scale, user);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--开启新版wsp蓝牙体脂秤连接服务"));
        } else {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--连接不支持的设备!"));
            return;
        }

        callback.onResult((lastStatus = CheckStatus.OK).getCode(), lastStatus.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectWspDevice--蓝牙连接服务开启成功,开始连接"));
    }

	/**
	 * The unit is converted with toScaleUnit and selects the rounding rule; the weight itself is
	 * not converted between units except in cases 4, 12, 13 and 14.
	 */
	public double convertWeight(double weight, int unit) {
        // 按秤端单位编码换算
        int qnUnit = JsonStringBuilder.toScaleUnit(unit);
        switch (qnUnit) {
            case 1:
            case 10:
            case 11:
                // Codes 1, 10 and 11 keep the number and format it to two decimals.
                return Double.parseDouble(AppHelper.formatTwoDecimals(weight));
            case 2:
            case 8:
            case 16:
                // Codes 2, 8 and 16 go through AppHelper.normalizeWeight.
                return AppHelper.normalizeWeight(weight);
            case 4:
                // The weight is doubled, rounded to two decimals and then to one: 65.33 gives
                // 130.66 and then 130.7.
                return AppHelper.roundDouble(AppHelper.roundDouble(weight * 2.0, 2), 1);
            case 12:
            case 13:
                // Multiplied by 0.03527 and formatted to one decimal, so 100 gives 3.527 and then
                // 3.5.
                return Double.parseDouble(AppHelper.formatOneDecimal(weight * 0.03527));
            case 14:
                // Divided by 1.03 and formatted to two decimals, so 103 gives 100.00.
                return Double.parseDouble(AppHelper.formatTwoDecimals(weight / 1.03));
            default:
                // Unknown codes are formatted like code 1, and the code is logged.
                double value = Double.parseDouble(AppHelper.formatTwoDecimals(weight));
                QNBleLogger.d(SdkUtils.prependSdkTag("QNNumberUtils", "getValueStrWithUnit--unit:" + qnUnit));
                return value;
        }
    }

    @Deprecated
    public String convertWeightWithTargetUnit(double weight, int unit) {
        // Same unit codes as convertWeight, but returns text with the unit appended.
        int qnUnit = JsonStringBuilder.toScaleUnit(unit);
        String weightStr;
        switch (qnUnit) {
            case 1:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "kg";
                break;
            case 2:
                // The pound value comes from normalizeWeight, with "lb" appended.
                weightStr = AppHelper.normalizeWeight(weight) + "lb";
                break;
            case 4:
                // Uses the same doubled and twice-rounded value as convertWeight, with the Chinese
                // unit appended.
                weightStr = AppHelper.roundDouble(AppHelper.roundDouble(weight * 2.0, 2), 1) + "斤";
                break;
            case 8:
                // Codes 8 and 16 are formatted by AppHelper.formatWeight with the flag set to true
                // and false respectively.
                weightStr = AppHelper.formatWeight(weight, true);
                break;
            case 16:
                weightStr = AppHelper.formatWeight(weight, false);
                break;
            case 10:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "g";
                break;
            case 11:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "ml";
                break;
            case 12:
                weightStr = AppHelper.formatOneDecimal(weight * 0.03527);
                weightStr += "oz";
                break;
            case 13: {
                double ounces = weight * 0.03527;
                // Converts to ounces and splits them into whole pounds and leftover ounces: 1000
                // gives 35.27 oz, so 2 lb with 3.27 oz formatted to one decimal.
                weightStr = (int) (ounces / 16.0) + "lb" + ":" + AppHelper.formatOneDecimal(ounces % 16.0) + "oz";
                break;
            }
            case 14:
                weightStr = AppHelper.formatTwoDecimals(weight / 1.03);
                weightStr += "ml(milk)";
                break;
            default:
                weightStr = AppHelper.formatTwoDecimals(weight);
                weightStr += "kg";
                QNBleLogger.d(SdkUtils.prependSdkTag("QNNumberUtils", "getValueStrWithUnit--unit:" + qnUnit));
                break;
        }
        return weightStr;
    }

    /**
     * The callback is used without a null check; with no connected device ERROR_DEVICE_TYPE is
     * reported.
     */
    public void deleteScaleUsers(List<Integer> users, QNResultCallback callback){
        boolean isSupport = false;
        if(connectedDevice!=null){
            if (connectedDevice.isBrivoLio()) {
                // onDeleteUserResult clears the queued deletions, so they are sent along with these.
                ArrayList<Integer> indexes = users == null ? new ArrayList<>() : new ArrayList<>(users);
                // Indexes queued in WspUserDeleteConfig are merged into the list, skipping those
                // already present.
                List<VisitUser> queued = WspUserDeleteConfig.getInstance().getDeleteUser();
                if (queued != null) {
                    for (VisitUser visitUser : queued) {
                        if (!indexes.contains(visitUser.getUserIndex())) {
                            indexes.add(visitUser.getUserIndex());
                        }
                    }
                }
                // For slim scales the result is the library response's success flag.
                isSupport = BrivoLioManager.getInstance().deleteUsers(indexes, ScaleUtils.brivoLioDevice).isSuccess();
            }else{
                // The decoder type picks the service: 128, 129, 134 and 143 use the VA manager,
                // 131 the old WSP service and 132 the new one; any other type is unsupported.
                int version = connectedDevice.getDecoderDeviceType();
                if (version == 128 || version == 129) {
                    isSupport = com.dravanex.scale.measure.ble.va.ScaleVAManagerService.getInstance(context).deleteUser(users);
                } else if (version == 131) {
                    isSupport = com.dravanex.scale.wsp.ble.ScaleWspBleService.deleteUser(context, users);
                }else if (version == 132) {
                    isSupport = ScaleNewWspService.deleteUser(context, users);
                }else if(version == 134
                        ||version == 143
                        ){
                    isSupport = com.dravanex.scale.measure.ble.va.ScaleVAManagerService.getInstance(context).deleteUser(users);
                }
            }
        }
        // A false result from any service is reported as ERROR_DEVICE_TYPE, the same as an
        // unsupported device.
        CheckStatus status = isSupport?CheckStatus.OK:CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }


    /**
     * After the init and null checks, disconnecting goes through the same MAC-based path as the
     * String overload.
     */
    public void disconnectDevice(@NonNull QNBleDevice device,@NonNull QNResultCallback callback) {
        if(callback==null){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--未初始化就调用了此方法"));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // A device without a MAC is passed on, and disconnectByMac then compares its null MAC
        // against the known devices.
        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--设置断开的设备为Null"));
           return;
        }
        disconnectByMac(device.getMac(), callback);
    }

    /**
     * Rebuilds scale data from raw values and checks each one against the hmac. Any mismatch or
     * parse error returns null with only a log line, since there is no callback.
     */
    public QNScaleData generateScaleData(
        @NonNull QNUser user,
        String modeId,
        double weight,
        int res_50,
        int res_500,
        int heartRate,
        String hmac,
        Date measureTime
    ) {
        // When resistance encryption is enabled, recalculateScaleData is the method to use
        // instead.
        if(FileDataCache.encryptResFlag==1) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "启用阻抗加密时不能使用此方法!"));
            return null;
        }
        QNScaleStoreData result = new QNScaleStoreData();
        // A null result from YLPacker.b rejects the hmac before any parsing.
        if (YLPacker.b(hmac)==null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "hmac 不合法，无法进行解析"));
            return null;
        }
        String hMac;
        int hCategory;
        int hUserScaleFlag;
        try {
            HmacData hmacData = HmacUtils.parseHmacData(hmac);
            String model_id = hmacData.getModelId();
            double hWeight = hmacData.getWeight();
            int hResistance_50 = hmacData.getResistance50();
            int hResistance_500 = hmacData.getResistance500();
            int hHeartRate = hmacData.getHeartRate();
            hMac = hmacData.getMac();
            hCategory = hmacData.getCategory();
            hUserScaleFlag = hmacData.getUserScaleFlag();

            // The weights may differ by at most 0.5 either way: 70.0 against 70.6 is rejected,
            // 70.0 against 70.4 is accepted.
            if (Math.abs(hWeight - weight) > 0.5) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "体重不一致,weight=" + weight + ",hWeight=" + hWeight));
                return null;
            }
            long hCreated_at = hmacData.getMeasureTime();
            // The hmac time is in seconds and is multiplied by 1000 before formatting, so both
            // sides are compared as formatted text.
            String timeString = DateUtil.formatDate(new Date(hCreated_at * 1000));
            String timeStringFromParam = DateUtil.formatDate(measureTime);
            // When the caller's time formats to an empty string the time check is skipped.
            if (!TextUtils.isEmpty(timeStringFromParam) && !timeStringFromParam.equalsIgnoreCase(timeString)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "上传时间不一致,paramDateStr=" + timeStringFromParam + ",hmacDateStr=" + timeString));
                return null;
            }

            // The model id in the hmac must be present and equal the caller's modeId exactly.
            if (TextUtils.isEmpty(model_id) || !model_id.equals(modeId)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + model_id +"modeId： "+modeId));
                return null;
            }
            // Heart rate must match exactly.
            if (hHeartRate != heartRate) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate));
                return null;
            }
            // The resistances are ints, so a tolerance of 0.5 rejects any difference of 1 or more.
            if (Math.abs(res_50 - hResistance_50) > 0.5 || Math.abs(res_500 - hResistance_500) > 0.5) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "阻抗不一致,resistance=" + res_50 + ",hResistance_50=" + hResistance_50));
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "阻抗不一致,secResistance=" + res_500 + ",hResistance_500=" + hResistance_500));
                return null;
            }
        }catch (JSONException e1){
            e1.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "generateScaleData 加密字符串解析错误:"+e1.getMessage()));
            return null;
        }


        // The device is rebuilt from the caller's model id and the hmac's MAC.
        QNBleDevice device = new QNBleDevice().applyModel(modeId, hMac);

        result.setUser(user);
        result.setWeight(weight);
        // Inner resistances are derived and rounded half up: with res_50 500 and res_500 450, this
        // one is 3*450 - 1.5*500 = 600.
        result.setInnerResistance50(new BigDecimal((res_500 * 3) - (res_50 * 1.5) + "").setScale(0, RoundingMode.HALF_UP).intValue());
        // With the same inputs, 1.5*500 - 450 = 300.
        result.setInnerResistance500(new BigDecimal((res_50 * 1.5) - res_500 + "").setScale(0, RoundingMode.HALF_UP).intValue());
        result.setHeartRate(heartRate);
        result.setCategory(hCategory);
        // The caller's measureTime is stored, not the time inside the hmac.
        result.setMeasureTime(measureTime);
        result.setUserScaleFlag(hUserScaleFlag);
        result.setDevice(device);

        // generateScaleData on the store object produces the public QNScaleData from the fields
        // set above.
        return result.generateScaleData();
    }

    /**
     * 获取身高体重一体秤配置
     */
    public void getHeightScaleConfig(QNResultCallback callback) {
        if(callback==null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }
        // Only a connected height-and-weight scale is accepted; no Wi-Fi support is required for
        // reading its config.
        if(connectedDevice == null || connectedDevice.getDeviceType() != 160){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机："+status));
            return;
        }
        // The result arrives later through ResultDispatcher with number 0.
        HeightScaleBleService.getHeightScaleConfig(context, new ResultDispatcher(0, callback));
    }

    /**
     * 获取身高体重一体秤 WiFi配置
     */
    public void getHeightScaleWifiConfig(QNResultCallback callback) {
        if(callback==null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }
        if(connectedDevice == null || connectedDevice.getDeviceType() != 160){
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机："+status));
            return;
        }
        // Reading the Wi-Fi config needs Wi-Fi support as well as the height scale type.
        if(!connectedDevice.isSupportWifi()){
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备不支持wifi功能："+status));
            return;
        }

        // The result arrives later through ResultDispatcher with number 5.
        HeightScaleBleService.getHeightScaleWifiConfig(context, new ResultDispatcher(5, callback));
    }

    /**
     * The String is handed to FileInitTask, which treats it as a file location and reads the
     * content through loadFirstDataFile. The init result is reported later from that task.
     */
    public void initSdk(@NonNull String appId, @NonNull String fileData, @NonNull QNResultCallback callback){
        if(callback==null){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--callback为null"));
            return;
        }
        if(appId==null){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--appId为null"));
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if(fileData==null){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--firstDataFile为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The BLE check runs before any state is changed, so an unsupported phone leaves appId
        // untouched.
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--手机设备不支持蓝牙BLE"));
            return;
        }

        this.appId = appId;
        // Only this overload also publishes the app id to BleScanManager.
        BleScanManager.NOW_APP_ID = appId;
        try{
            resultCallback = callback;
            // The callback is parked in resultCallback for the background task and cleared again
            // in its post-execute step.
            FileInitTask task = new FileInitTask(this);
            task.execute(fileData);
        }catch (Exception e){
            e.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "读取文件数据异常："+e));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Receivers are registered here before the file has been checked, unlike the content-based
        // initSdk, which registers them only after its checks pass.
        registerReceivers();
    }

    /**
     * Estimates body data from weight alone, without init or connection checks. It returns null
     * unless the init file enabled the feature.
     */
    public QNScaleData physiqueCalculation(QNUser user, int scaleType, double weight, Date measureTime){
        if(FileDataCache.physiqueFlag!=1){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "当前配置不支持体质推算"));
            return null;
        }
        // The user is converted as a non-user-scale user.
        BleUser bleUser = user.convertToBleUser(user, false);
        BleScaleData newSourceData = new BleScaleData();
        newSourceData.setWeight(weight);
        newSourceData.setMeasureTime(measureTime);
        // The calculation version is 1, or 8 when scaleType equals the Asia area code.
        int version = 1;
        if(scaleType== QNAreaType.AreaTypeAsia.getCode()){
            version = 8;
        }
        // Body data comes from height, age, gender and athlete type of the converted user plus the
        // shared protein adjustment.
        newSourceData.initWithSecAthlete(
                version,
                bleUser.getHeight(),
                bleUser.calcAge(),
                bleUser.getGender(),
                bleUser.getAthleteType(),
                BleScaleData.getAdjustProtein()
        );
        // The result is mapped to QNScaleData through the physique-specific conversion.
        return new QNScaleData().convertDataWithPhysiqueCalculation(newSourceData);
    }


    /**
     * The map holds the file's update timestamp under a fixed key and each internal model mapped
     * to its public model; a repeated internal model keeps the last entry.
     */
    public Map<String,String> readAuthDeviceInfoList(@NonNull QNResultCallback callback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "readAuthDeviceInfoList 还未初始化就调用了此方法"));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // A raw HashMap is used, filled from FileDataCache as loaded by the last successful init.
        Map<String,String> modelsMap = new HashMap();
        modelsMap.put("update_time_stamp", String.valueOf(FileDataCache.updateTimeStamp));
        for (int i = 0; i < FileDataCache.models.size(); i++) {
            FileData.ModelsBean tempModel = (FileData.ModelsBean) FileDataCache.models.get(i);
            modelsMap.put(tempModel.getInternalModel(), tempModel.getModel());
        }
        // OK is reported without being stored in lastStatus.
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        return modelsMap;
    }

    /**
     * Verifies resistances from the server against the encrypted hmac and, on success, rebuilds
     * scale data from the hmac's own values. Every outcome is reported through the callback, which
     * is not null-checked.
     */
    public QNScaleData recalculateScaleData(
            @NonNull QNUser user,
            int dlResistance_50,
            int dlResistance_500,
            String eHmac,
            QNResultCallback callback
    ) {
        // This path needs resistance encryption enabled by the init file; otherwise
        // SHOULD_ENABLE_RES_ENCRYPT is reported.
        if (FileDataCache.encryptResFlag != 1) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "未启用阻抗加密时不能使用此方法!"));
            callback.onResult(CheckStatus.SHOULD_ENABLE_RES_ENCRYPT.getCode(), CheckStatus.SHOULD_ENABLE_RES_ENCRYPT.getMsg());
            return null;
        }
        QNScaleStoreData result = new QNScaleStoreData();
        // A null result from YLPacker.b is reported as INVALIDATE_HMAC.
        if (YLPacker.b(eHmac) == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "hmac 不合法，无法进行解析"));
            callback.onResult(CheckStatus.INVALIDATE_HMAC.getCode(), CheckStatus.INVALIDATE_HMAC.getMsg());
            return null;
        }
        try {
            HmacData hmacData = HmacUtils.parseHmacData(eHmac);
            String hModelId = hmacData.getModelId();
            double hWeight = hmacData.getWeight();
            long hCreated_at = hmacData.getMeasureTime();
            int hResistance_50 = hmacData.getResistance50();
            int hResistance_500 = hmacData.getResistance500();
            int hHeartRate = hmacData.getHeartRate();
            String hMac = hmacData.getMac();
            int hCategory = hmacData.getCategory();
            int hUserScaleFlag = hmacData.getUserScaleFlag();
            Date dDate = new Date(hCreated_at * 1000);
            // An hmac without a model id cannot rebuild the device and is reported as
            // INVALIDATE_HMAC.
            if(TextUtils.isEmpty(hModelId)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "设备型号为空"));
                callback.onResult(CheckStatus.INVALIDATE_HMAC.getCode(), CheckStatus.INVALIDATE_HMAC.getMsg());
                return null;
            }
            BleScaleData dlData = new BleScaleData();
            double dPublishResistance50 = dlResistance_50;
            double dPublishResistance500 = dlResistance_500;

            // Either server resistance failing the calibration check, with 0 as the failure value,
            // is reported as DATA_VALIDATION_FAILED.
            if (dlData.calcCalibrationPublicResistance(hWeight, dPublishResistance50)==0||
                    dlData.calcCalibrationPublicResistance(hWeight, dPublishResistance500)==0) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "校验失败"));
                callback.onResult(CheckStatus.DATA_VALIDATION_FAILED.getCode(), CheckStatus.DATA_VALIDATION_FAILED.getMsg());
                return null;
            }

            // The server values are decrypted with the hmac weight and must match the hmac
            // resistances within 0.5, so any difference of 1 fails.
            double dhResistance50 = dlData.calcDecryptPublicResistance(hWeight, dPublishResistance50);
            double dhResistance500 = dlData.calcDecryptPublicResistance(hWeight, dPublishResistance500);
            if(Math.abs(dhResistance50-hResistance_50) > 0.5 || Math.abs(dhResistance500 - hResistance_500) > 0.5){
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "阻抗不一致"));
                callback.onResult(CheckStatus.DATA_VALIDATION_FAILED.getCode(), CheckStatus.DATA_VALIDATION_FAILED.getMsg());
                return null;
            }

            QNBleDevice device = new QNBleDevice().applyModel(hModelId, hMac);
            result.setUser(user);
            // Unlike generateScaleData, the weight, time and resistances stored here all come from
            // the hmac.
            result.setWeight(hWeight);
            result.setInnerResistance50(hResistance_50);
            result.setInnerResistance500(hResistance_500);
            result.setHeartRate(hHeartRate);
            result.setCategory(hCategory);
            result.setMeasureTime(dDate);
            result.setUserScaleFlag(hUserScaleFlag);
            result.setDevice(device);

            // OK is reported before the data is generated.
            callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
            return result.generateScaleData();

        } catch (Exception e1) {
            e1.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "解析hmac出错"));
            callback.onResult(CheckStatus.INVALIDATE_HMAC.getCode(), CheckStatus.INVALIDATE_HMAC.getMsg());
            return null;
        }
    }

    /**
     * Registers a dual-mode Wi-Fi scale once per MAC; a second call for a MAC already in
     * pendingList reports OK at once.
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice bleDevice, @NonNull final QNResultCallback callback) {
        // User-management scales (type 140) are rejected here.
        if (bleDevice.getDeviceType() == 140) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + status.getMsg()));
            return;
        }

        // Only a type 100 device that supports Wi-Fi is registered; anything else is
        // ERROR_DEVICE_TYPE.
        if (bleDevice.getDeviceType() == 100 && bleDevice.isSupportWifi()) {
            if (pendingList.size() > 0 && pendingList.contains(bleDevice.getMac())) {
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }

            try {
                // The task receives the app id, MAC and model id, shares pendingList, and reports
                // its result through the callback.
                new RegisterAsyncTask(this, callback, pendingList)
                        .execute(appId, bleDevice.getMac(), bleDevice.getModeId());
            } catch (Exception e) {
                e.printStackTrace();
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "registerWiFiBleDevice--注册请求异常：" + e));
                lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "registerWiFiBleDevice--设备异常，非双模秤：" + status.getMsg()));
        }
    }

    public void resetHeightScale(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }

        // Only a connected height-and-weight scale can be reset.
        if (connectedDevice == null || connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机：" + status.getMsg()));
            return;
        }

        // The result arrives later through ResultDispatcher with number 1.
        ResultDispatcher resultCallback = new ResultDispatcher(1, callback);
        HeightScaleBleService.resetHeightScale(context, resultCallback);
    }

    /*-----恢复出厂设置-----*/
    public void restoreFactorySettings(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "restoreFactorySettings--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "restoreFactorySettings--还未初始化就调用了此方法"));
            return;
        }
        // OK is reported as soon as the reset is requested. The reset outcome goes to the slim
        // scale's event listener, not to this callback.
        if (connectedDevice != null && connectedDevice.isBrivoLio()) {
            BrivoLioManager.getInstance().reset(ScaleUtils.brivoLioDevice);
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
        } else {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "restoreFactorySettings--设备不支持该功能：" + status.getMsg()));
        }
    }

    /*-----获取可用 Wi-Fi-----*/
    public void scanHeightScaleWifiSsid(QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "scanHeightScaleWifiSsid--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "scanHeightScaleWifiSsid--还未初始化就调用了此方法"));
            return;
        }
        if (connectedDevice == null || connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机：" + status.getMsg()));
            return;
        }
        if (!connectedDevice.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "startPairHeightScaleWifi--设备不支持wifi功能：" + status.getMsg()));
            return;
        }

        // The scan result arrives later through ResultDispatcher with number 2.
        ResultDispatcher resultCallback = new ResultDispatcher(2, callback);
        HeightScaleBleService.scanWifi(context, resultCallback);
    }

    /**
     * 设置BLE连接模式状态监听<br>
     *
     * @param listener QNBleConnectionChangeListener
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        // All three preconditions fail silently, with a log line and no notice to the listener.
        if (!BleUtils.isSupportBLE(context)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE"));
            return;
        }
        if (!sdkInitialized) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--还未初始化就调用了此方法"));
            return;
        }
        if (listener == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--listener==null"));
            return;
        }

        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleConnectionChangeListener--设置连接状态监听"));
        // The connection receiver is created at init, so the listener can only be stored after a
        // successful initSdk. The current device is passed even when null.
        if (connectionReceiver != null) {
            connectionReceiver.connectionListener = listener;
            connectionReceiver.addDevice(connectedDevice);
        }
    }

    /**
     * 设置设备扫描监听<br>
     *
     * @param listener QNBleDeviceDiscoveryListener
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // A null listener stops the scan, cancels a pending stop task, unregisters the receiver
        // and drops it.
        if (listener == null) {
            if (deviceReceiver != null) {
                // The scan is stopped with the receiver's own context and the same key used to
                // start it.
                BleScanService.stopScan(deviceReceiver.context, "qn-sdk-scan");
                deviceReceiver.scanHandler.removeCallbacks(deviceReceiver.stopScanTask);
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceReceiver = null;
            }
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null"));
            return;
        }
        // The old receiver is unregistered before it is replaced, so two receivers never deliver
        // the same scan events.
        if (deviceReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(deviceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deviceDiscoveryListener = listener;
        DeviceReceiver receiver = new DeviceReceiver();
        // A CopyOnWriteArrayList lets the found-device list be iterated while new results are
        // added.
        receiver.foundDevices = new CopyOnWriteArrayList<>();
        // Listener callbacks are posted to the main thread.
        receiver.callbackHandler = new Handler(Looper.getMainLooper());
        // Stops the scan and removes any further queued copy of itself from scanHandler.
        receiver.stopScanTask = new Runnable() {
            @Override
            public void run() {
                BleScanService.stopScan(receiver.context, "qn-sdk-scan");
                receiver.scanHandler.removeCallbacks(receiver.stopScanTask);
            }
        };
        receiver.discoveryListener = listener;
        // The receiver shares this instance's handler, so stopBleDeviceDiscovery can cancel its
        // stop task there.
        receiver.scanHandler = handler;
        receiver.context = context;
        // The QNConfig current at registration is captured; later config changes are not seen by
        // this receiver.
        receiver.config = QNConfigManager.getInstance().getQNConfig();
        deviceReceiver = receiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_appear");
        intentFilter.addAction("action_start_scan");
        intentFilter.addAction("action_stop_scan");
        intentFilter.addAction("action_scan_fail");
        // Registered with LocalBroadcastManager for the four scan actions added above.
        LocalBroadcastManager.getInstance(context).registerReceiver(deviceReceiver, intentFilter);
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功"));
    }

    /**
     * 设置测量尺监听<br>
     *
     * @param listener QNBleRulerListener
     */
    public void setBleRulerListener(QNBleRulerListener listener) {
        // A null listener clears the receiver's listener before unregistering and dropping it.
        if (listener == null) {
            if (rulerEventReceiver != null) {
                rulerEventReceiver.rulerListener = null;
                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(rulerEventReceiver);
                } catch (Exception e) {
                }
                rulerEventReceiver = null;
            }
        } else {
            if (rulerEventReceiver == null) {
                rulerEventReceiver = new RulerReceiver();
                // A new receiver is registered for device appearance, tape data, connection state,
                // error and connect timeout broadcasts.
                rulerEventReceiver.rulerListener = listener;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_device_appear");
                intentFilter.addAction("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA");
                intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
                intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
                intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");

                try {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(rulerEventReceiver);
                } catch (Exception e) {
                }

                if (rulerEventReceiver.rulerListener != null) {
                    try {
                        LocalBroadcastManager.getInstance(context).registerReceiver(rulerEventReceiver, intentFilter);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 设置手机蓝牙系统状态监听<br>
     *
     * @param listener QNBleStateListener
     */
    public void setBleStateListener(QNBleStateListener listener) {

        // On a phone without BLE the listener hears Unsupported at once and nothing is registered.
        if (!BleUtils.isSupportBLE(context)) {//手机设备不支持蓝牙
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleStateListener--手机设备不支持蓝牙BLE"));
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        // Without Bluetooth permission the listener hears Unauthiorized at once.
        if (!BleUtils.hasBlePermission(context)) {//手机未打开蓝牙权限
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleStateListener--手机未打开蓝牙权限"));
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        // The state receiver exists only after initSdk has registered it, so before that a
        // non-null listener is not stored.
        if (listener != null) {
            if (bluetoothStateReceiver != null) {
                bluetoothStateReceiver.stateListener = listener;
            }
            return;
        }
        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setBleStateListener--listener==null"));
        if (bluetoothStateReceiver != null) {
            // Unregistered through the context because it was registered with
            // context.registerReceiver.
            context.unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
    }

    /**
     * 设置蓝牙数据监听<br>
     *
     * @param listener QNScaleDataListener
     */
    public void setDataListener(QNScaleDataListener listener) {

        if (!BleUtils.isSupportBLE(context)) {//手机设备不支持蓝牙
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--手机设备不支持蓝牙BLE"));
            return;
        }

        // Both old receivers are removed first, so a call with null leaves neither registered.
        if (dataEventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataEventReceiver);
            dataEventReceiver = null;
        }
        if (scaleEventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(scaleEventReceiver);
            scaleEventReceiver = null;
        }

        // After a null listener both receivers stay null, and the connect methods then report
        // ERROR_MISS_DATA_LISTENER.
        if (listener == null) {
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--listener==null"));
            return;
        }
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--设置蓝牙数据监听"));
        // The new receivers start with the current device and user; connect methods update them
        // later.
        dataEventReceiver = new ScaleDataReceiver(context, connectedDevice, user, listener);
        dataEventReceiver.registerActions(context);

        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setDataListener--设置秤事件监听"));
        // The same listener receives both measurement data and scale events.
        scaleEventReceiver = new ScaleEventReceiver(connectedDevice, user, listener);
        scaleEventReceiver.registerReceiver(context);

    }

    /**
     * Sends the changed height-scale settings; a value of -1 in the info tells the scale to leave
     * that setting unchanged.
     */
    public void setHeightScaleConfig(final QNHeightDeviceFunction function, final QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--callback==null"));
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--还未初始化就调用了此方法"));
            return;
        }
        if (function == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--function==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (connectedDevice == null || connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--设备异常，该方法只支持身高体重一体机：" + status.getMsg()));
            return;
        }

        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--function:" + function.toString()));
        HeightDeviceInfo info = new HeightDeviceInfo();
        // Languages 1 to 3 pass through unchanged; anything else becomes -1.
        if (function.getLanguage() == 1) {
            info.setLanguage(1);
        } else if (function.getLanguage() == 2) {
            info.setLanguage(2);
        } else if (function.getLanguage() == 3) {
            info.setLanguage(3);
        } else {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--Language NO_CHANGE"));
            info.setLanguage(-1);
        }

        // 重量单位按位取值：1、2、4、8、16
        if (function.getWeightUnit() == 0) {
            // For example weight unit 3 is sent as 8 and 4 as 16; values outside 0 to 4 become -1.
            info.setWeightUnit(1);
        } else if (function.getWeightUnit() == 1) {
            info.setWeightUnit(2);
        } else if (function.getWeightUnit() == 2) {
            info.setWeightUnit(4);
        } else if (function.getWeightUnit() == 3) {
            info.setWeightUnit(8);
        } else if (function.getWeightUnit() == 4) {
            info.setWeightUnit(16);
        } else {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--WeightUnit NO_CHANGE"));
            info.setWeightUnit(-1);
        }

        // Height unit 0 is sent as 1 and 1 as 2; anything else becomes -1.
        if (function.getHeightUnit() == 0) {
            info.setHeightUnit(1);
        } else if (function.getHeightUnit() == 1) {
            info.setHeightUnit(2);
        } else {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "setHeightScaleConfig--getHeightUnit NO_CHANGE"));
            info.setHeightUnit(-1);
        }

        // The volume is passed through unchecked.
        info.setVolumeSet(function.getVolume());

        // OK is reported as soon as the config is handed to the service, not after the scale
        // confirms it.
        HeightScaleBleService.setHeightScaleConfig(context, info);
        CheckStatus status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
    }

    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        if (!BleUtils.isSupportBLE(context)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setKitchenDataListener--手机设备不支持蓝牙BLE"));
            return;
        }
        if (listener == null){
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setKitchenDataListener--listener==null"));

            if (kitchenEventReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(kitchenEventReceiver);
                kitchenEventReceiver = null;
            }
            return;
        }

        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setKitchenDataListener--设置蓝牙数据监听"));

        // The receiver is created with the listener and registered for food-scale data, connection
        // state and error broadcasts.
        kitchenEventReceiver = new KitchenEventReceiver(listener);
        IntentFilter intentFilter = new IntentFilter("com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(kitchenEventReceiver, intentFilter);
    }

    public void setNotificationInfo(@NonNull String appId,
                                     @NonNull String tag,
                                     @NonNull QNResultCallback callback) {

        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setNotificationInfo--callback==null"));

            return;
        }
        // Before init the status reported is whatever lastStatus holds, which is not necessarily
        // ERROR_NOT_INIT_SDK.
        if (!sdkInitialized){
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            StringBuilder builder = new StringBuilder("setNotificationInfo--");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(lastStatus.getMsg()).toString()));
            return;
        }

        // Replaces the app id that later verifyAppIdAndPackage and decodeNetData runs compare
        // against.
        this.appId = appId;
        this.tag = tag;
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
    }
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        if (!BleUtils.isSupportBLE(context)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setQNBleOTAListener--手机设备不支持蓝牙BLE"));
            return;
        }
        if (listener == null){
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setQNBleOTAListener--listener==null"));

            if (otaEventReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(otaEventReceiver);
                otaEventReceiver = null;
            }
            return;
        }
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","setQNBleOTAListener--设置蓝牙数据监听"));
        // The receiver is registered for the five OTA actions and the error broadcast.
        otaEventReceiver = new OtaEventReceiver(listener);
        IntentFilter intentFilter = new IntentFilter("action_ota_start");
        intentFilter.addAction("action_ota_upgrading");
        intentFilter.addAction("action_ota_completed");
        intentFilter.addAction("action_ota_failed");
        intentFilter.addAction("action_ota_progress");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(context).registerReceiver(otaEventReceiver, intentFilter);


    }
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        if (callback == null){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--callback为null"));

            return;
        }

        if (!sdkInitialized){
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery还未初始化就调用了此方法"));
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return;
        }
        // Both a discovery listener and deviceReceiver are required, because stopping the scan later
        // relies on deviceReceiver.
        if (deviceDiscoveryListener == null || deviceReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--但是没有设置扫描监听"));
            return;
        }
        if (!checkBle(callback)){
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描"));
            return;
        }
        // The GPS check is skipped when QNConfig asks for it or, below, in Android 12 mode.
        boolean isNotCheckGps = false;
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        if (config != null) {
            isNotCheckGps = config.isNotCheckGPS();
            if (config.isEnhanceBleBroadcast()) {
                startEnhancedAdvertise(config);
            }
        }

        if (BleUtils.isRunOnAndroid12Mode(context)) {
            isNotCheckGps = true;
        }
        // The key here must match the one the stop calls pass so that they stop this scan.
        BleScanService.startScan(context, "qn-sdk-scan", isNotCheckGps);
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startBleDeviceDiscovery--开始蓝牙扫描"));
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
    }

    public void startPairHeightScaleWifi(@NonNull QNWiFiConfig wifiConfig,
                                         @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi--callback==null"));

            return;
        }
        if (!sdkInitialized){
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());

            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi--还未初始化就调用了此方法"));
            return;
        }

        // 160: height and weight scale
        if (connectedDevice == null || connectedDevice.getDeviceType() != 160) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            StringBuilder builder = new StringBuilder("startPairHeightScaleWifi--设备异常，该方法只支持身高体重一体机：");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(status.getMsg()).toString()));
            return;
        }

        if (!connectedDevice.isSupportWifi()) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
            callback.onResult(status.getCode(), status.getMsg());
            StringBuilder builder = new StringBuilder("startPairHeightScaleWifi--设备不支持wifi功能：");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(status.getMsg()).toString()));
            return;
        }

        // The config is checked only after the device checks, so a null config with no height
        // scale gives ERROR_DEVICE_TYPE.
        if (wifiConfig == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-wifi wifiConfig为null"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        if (TextUtils.isEmpty(wifiConfig.getSsid())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-wifi 配置名称为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(wifiConfig.getServeUrl())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-dataUrl 为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(wifiConfig.getFotaUrl())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-otaUrl 为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        if (TextUtils.isEmpty(wifiConfig.getEncryptionKey())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","startPairHeightScaleWifi-encryption 为空"));
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        // The password is copied without a check; the other four fields were required above.
        HeightScaleWiFIInfo wiFIInfo = new HeightScaleWiFIInfo();
        wiFIInfo.setWifiName(wifiConfig.getSsid());
        wiFIInfo.setWifiPassword(wifiConfig.getPwd());
        wiFIInfo.setServerUrl(wifiConfig.getServeUrl());
        wiFIInfo.setFotaUrl(wifiConfig.getFotaUrl());
        wiFIInfo.setEncryptionKey(wifiConfig.getEncryptionKey());

        // The pairing result arrives later through ResultDispatcher with number 3.
        HeightScaleBleService.startPairHeightScaleWifi(context, wiFIInfo, new ResultDispatcher(3, callback));
    }

    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","进入stopBleDeviceDiscovery"));
        QNConfig qnConfig = QNConfigManager.getInstance().getQNConfig();
        // The enhanced advertisement started with discovery is stopped first when the config
        // enables it.
        if (qnConfig != null && qnConfig.isEnhanceBleBroadcast()) {
            stopAdvertising();
        }
        // For device types 124, 121, 120 and 123, only the listener is told to stop; the scan
        // service is not stopped. The callback receives whatever lastStatus was last set, not a
        // fresh OK.
        if (connectedDevice != null && deviceDiscoveryListener!=null){
            // broadcast scales are not scanned by the scan service
            if (connectedDevice.getDeviceType() == 124 ||
                    connectedDevice.getDeviceType() == 121 ||
                    connectedDevice.getDeviceType() == 120 ||
                    connectedDevice.getDeviceType() == 123) {
                deviceDiscoveryListener.onStopScan();
                if (callback != null) {
                    callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","是广播秤 return"));
                return;
            }
        }
        // Stops the scan started by startBleDeviceDiscovery and cancels the receiver's pending
        // stop task.
        if (deviceReceiver != null){
            BleScanService.stopScan(deviceReceiver.context, "qn-sdk-scan");
            Handler handler = deviceReceiver.scanHandler;
            handler.removeCallbacks(deviceReceiver.stopScanTask);
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","stopBleDeviceDiscovery--停止蓝牙扫描"));
        }

        if (callback == null){
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","stopBleDeviceDiscovery--callback==null"));
            return;
        }
        // The callback receives the last stored status rather than a fresh OK.
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());

    }
    public void switchHeightScaleUser(@NonNull QNUser user, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--callback==null"));

            return;
        }
        if (!sdkInitialized){
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());

            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--还未初始化就调用了此方法"));
            return;
        }
        // Each validation failure also overwrites the shared static lastStatus.
        if (user == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--user==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return;
        }
        // The birthday and gender must be set; height is not checked.
        if ( user.getBirthDay() == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--BirthDay==null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(user.getGender())) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchHeightScaleUser--Gender is empty"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
            return;
        }

        // The user is also pushed to the data receiver, so later measurements are computed for
        // this user.
        this.user = user;
        if (dataEventReceiver != null) {
            dataEventReceiver.setUser(this.user);
        }
        if (deviceManager != null) {
            deviceManager.setUser(this.user);
        }


        // Converted as a non-user-scale user before being sent to the height scale.
        BleUser bleUser = user.convertToBleUser(user, false);
        HeightScaleBleService.switchHeightScaleUser(context, bleUser);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(),lastStatus.getMsg());
    }

    /**
     * Switches the user on a connected VA or slim scale; other devices receive ERROR_DEVICE_TYPE.
     * Neither argument is null-checked.
     */
    public void switchUserScaleUser(QNUser qnUser, QNResultCallback callback) {
        if (connectedDevice == null) {
            CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }
        // The converted user may be null for an invalid gender; the later steps use it unchecked.
        BleUser bleUser = qnUser.convertToBleUser(qnUser, connectedDevice.isUserScale());

        // match the algorithm to the user's shape and goal
        int useAlgorithm = JsonStringBuilder.matchAlgorithm(qnUser.getUserShape(),qnUser.getUserGoal());

        // A shape and goal pair with no match aborts the switch. lastStatus and the callback
        // both get the shape/goal error.
        if (useAlgorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            StringBuilder builder = new StringBuilder("connectUserScaleDevice--匹配算法失败:");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(lastStatus.getMsg()).toString()));
            return;
        }

        // The algorithm selection matches the connect methods: 0 or 10 fall back to the device
        // type, then selfhood, then calculate type 1 forces 1.
        if (useAlgorithm == 0 || useAlgorithm == 10) {
            useAlgorithm = connectedDevice.getWeightCalculateType();
        }
        if (qnUser.isSelfhoodValid()) {
            useAlgorithm = qnUser.getSelfhood();
        }

        if (connectedDevice.getWeightCalculateType() == 1) {
            useAlgorithm = 1;
        }


        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","切换到用户 " + qnUser));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","fmf: " + FileDataCache.followMethodFlag));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchUserScaleUser--秤类型:" + connectedDevice.getDeviceType()));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchUserScaleUser--DecoderDeviceType:" + connectedDevice.getDecoderDeviceType()));

        bleUser.setAlgorithm(JsonStringBuilder.convertAlgorithm(bleUser.getAthleteType(), useAlgorithm));
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0","switchUserScaleUser--使用算法:" + useAlgorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm()));
        // Eight-electrode devices use algorithm 7 regardless of the value converted above.
        if (connectedDevice.isSupportEightElectrodes()) {
            bleUser.setAlgorithm(7);
        }
        // Slim scales keep the user in ScaleUtils for later calls, and registerUser reports the
        // result through the callback.
        if (connectedDevice.isBrivoLio()){
            ScaleUtils.bleUser = bleUser;
            ScaleUtils.registerUser(bleUser,callback);
            return;

        } else if (ScaleVAManagerService.getInstance(context).switchUser(bleUser)) {
            CheckStatus status = CheckStatus.OK;
            callback.onResult(status.getCode(),status.getMsg());
            return;
        }

        CheckStatus status = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(),status.getMsg());
    }

    public void updateSlimDeviceConfig(QNSlimDeviceConfig qnDeviceConfig ,final QNResultCallback qnResultCallback){
        if (qnResultCallback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig--callback==null"));
        }else {
            // A null config is only logged; the callback is not called.
            if (qnDeviceConfig == null){
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig--config==null"));
            }else {
                if (!sdkInitialized) {
                    qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                            "updateSlimDeviceConfig--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
                    return;
                }
                if (connectedDevice != null && connectedDevice.isBrivoLio()){
                    // Setting alarm days requires a non-empty weekday list and a valid hour and
                    // minute.
                    if (qnDeviceConfig.getAlarmOperation() == QNSlimAlarmOperation.QNSlimAlarmOperationSetDays) {
                        List<QNSlimAlarmWeekDays> adays  = qnDeviceConfig.getAlarmWeekDays();
                        if (adays != null && !adays.isEmpty()){
                            if (!qnDeviceConfig.checkHourAndMinute()) {
                                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig-Hour or Minute wrong"));
                                CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                                qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                                return;
                            }
                        }else {
                            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig-AlarmWeekDays null or empty"));
                            CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                            qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                            return;
                        }
                    }
                    // ScaleUtils sends the config to the slim scale and reports through the
                    // callback.
                    ScaleUtils.setDeviceConfig(qnDeviceConfig, qnResultCallback);
                }else {
                    CheckStatus checkstatu = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
                    qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateSlimDeviceConfig--\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff1a" + checkstatu.getMsg()));
                    return;
                }
            }
        }
    }

    public void updateUserCurveData(int userIndex, QNSlimUserCurveData slimUserCurveData, final QNResultCallback qnResultCallback){
        if (qnResultCallback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData--callback==null"));
        } else {
            if (slimUserCurveData == null){
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData--curveData==null"));
            }else {
                if (!sdkInitialized) {
                    qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                            "updateUserCurveData--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
                    return;
                }
                if (connectedDevice != null && connectedDevice.isBrivoLio()){
                    // The range accepted is 0 to 8 inclusive.
                    if (userIndex >=0 && userIndex <=8){
                        // The second argument is passed as null, and the today flag and user index
                        // come from the caller.
                        LibResponse libresponse = BrivoLioManager.getInstance().sendRecentMeasureData(
                                slimUserCurveData.getCurveWeightArr(),null,slimUserCurveData.isTodayFlag(),userIndex,ScaleUtils.brivoLioDevice);
                        if (libresponse.isSuccess()){
                            qnResultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                        }else{
                            // On failure the library's code and description are appended to the
                            // illegal-argument message.
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg()+" " + libresponse.getCode() + ":"+ libresponse.getDescription());
                        }
                    }else {
                        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData-userindex not in 1 to 8"));
                        CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                        qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    }
                }else {
                    CheckStatus checkstatu = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
                    qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserCurveData--\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff1a" + checkstatu.getMsg()));
                    return;
                }
            }
        }
    }

    public void updateUserScaleIdentifyWeight(double weight, final QNResultCallback callback) {
        boolean rt = false;
        if (user != null) {
            if (connectedDevice != null) {
                if (connectedDevice.isBrivoLio()){
                    // The user index comes from ScaleUtils.bleUser; user is only tested for
                    // null.
                    LibResponse libresponse = BrivoLioManager.getInstance().identifyWeight(weight, ScaleUtils.bleUser.getUserIndex(), ScaleUtils.brivoLioDevice);
                    rt = libresponse.isSuccess();
                }else if (this.connectedDevice.isVaScale()){
                    rt = ScaleVAManagerService.getInstance(this.context).identifyWeight(weight);
                }else if (this.connectedDevice.isOldWspScale()){
                    rt = ScaleWspBleService.identifyWeight(this.context,weight);
                }else if (this.connectedDevice.isNewWspScale()){
                    rt = ScaleNewWspService.identifyWeight(this.context,weight);
                }
            }
        }
        // A false result from any path, or a missing user or device, is reported as
        // ERROR_DEVICE_TYPE.
        CheckStatus checkstatu = rt ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(checkstatu.getCode(), checkstatu.getMsg());
    }

    public void updateUserSlimConfig(int userIndex,  QNSlimUserSlimConfig slimUserSlimConfig, final QNResultCallback qnResultCallback){
        if (qnResultCallback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig--callback==null"));
        }else {
            if (slimUserSlimConfig == null){
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig--config==null"));
            }else {
                if (!sdkInitialized) {
                    qnResultCallback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                            "updateUserSlimConfig--\u8fd8\u672a\u521d\u59cb\u5316\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
                    return;
                }
                if (connectedDevice != null && connectedDevice.isBrivoLio()){
                    if (userIndex >=0 && userIndex <=8){
                        // The app-level enums are turned into library enums through their byte
                        // codes.
                        WeightDayControlRule slimdaycountrule = WeightDayControlRule.createByByte(slimUserSlimConfig.getSlimDayCountRule().getCode());
                        CurveWeight curveweightselection = CurveWeight.createByByte(slimUserSlimConfig.getCurveWeightSelection().getCode());
                        SlimWeightConfig slimscaleconfig = SlimWeightConfig.build(slimdaycountrule,
                                slimUserSlimConfig.getSlimDays(), curveweightselection,
                                slimUserSlimConfig.getTargetWeight(),slimUserSlimConfig.getInitialWeight());

                        // The config is sent for the given slot on the slim device saved by
                        // connectBrivoLio.
                        LibResponse libresponse2 = BrivoLioManager.getInstance().setSlimWeightConfig(slimscaleconfig,userIndex,ScaleUtils.brivoLioDevice);
                        if (libresponse2.isSuccess()){
                            qnResultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                        }else {
                            qnResultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg()+" " + libresponse2.getCode() + ":"+ libresponse2.getDescription());
                        }
                    }else {
                        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig-userindex not in 1 to 8"));
                        CheckStatus checkstatu = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                        qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    }
                }else {
                    CheckStatus checkstatu = CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
                    qnResultCallback.onResult(checkstatu.getCode(), checkstatu.getMsg());
                    QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "updateUserSlimConfig--\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff1a" + checkstatu.getMsg()));
                    return;
                }
            }
        }
    }

    /**
     * The advertise manager is obtained with empty start callbacks and then stopped.
     */
    private void stopAdvertising() {
        // the start callbacks are not needed when only stopping
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
            @Override
            public void onStartFailure() {}

            @Override
            public void onStartSuccess() {}
        }).stop(context);
    }


    /**
     * Static accessor used by otaListener to read the outer instance's connected device.
     */
    public static QNBleDevice getConnectedDevice(QNBleApi api) {
        return api.connectedDevice;
    }

    /**
     * Checks run in a fixed order and the first failure wins: init, userShape, userGoal, gender,
     * userId, birthday, age, athleteType, algorithm match, clothesWeight, index, secret. Each
     * failure is reported through the callback, also stored in the static lastStatus, and
     * returns null. OK is reported only together with a built user. A null callback returns null
     * with no report.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday,
            int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight,
            int index, int secret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--callback==null"));
            return null;
        }
        if (!sdkInitialized) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                    "buildUser--\u8fd8\u672a\u521d\u59cb\u5316SDK\u5c31\u8c03\u7528\u4e86\u6b64\u65b9\u6cd5"));
            callback.onResult((lastStatus = CheckStatus.ERROR_NOT_INIT_SDK).getCode(), lastStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--userShape==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--userGoal==null"));
            callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
            return null;
        }
        // The gender must be exactly "male" or "female"; the comparison is case-sensitive, so
        // "Male" is rejected with ERROR_USER_GENDER.
        if (gender != null && (gender.equals("male") || gender.equals("female"))) {
            if (userId == null) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--userId==null"));
                callback.onResult((lastStatus = CheckStatus.ERROR_USER_ID_EMPTY).getCode(), lastStatus.getMsg());
                return null;
            }
            if (birthday == null) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--birthDay==null"));
                callback.onResult((lastStatus = CheckStatus.ERROR_USER_BIRTHDAY).getCode(), lastStatus.getMsg());
                return null;
            }
            // A negative age from DateUtil.getAge is reported as a birthday error.
            if (DateUtil.getAge(birthday) < 0) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--\u8bbe\u7f6ebirthDay\u5f02\u5e38;birthDay:" + DateUtil.formatDate(birthday)));
                callback.onResult((lastStatus = CheckStatus.ERROR_USER_BIRTHDAY).getCode(), lastStatus.getMsg());
                return null;
            }
            // The athlete type must be 0 or 1.
            if (athleteType != 0 && athleteType != 1) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--\u6a21\u5f0f\u8bbe\u7f6e\u53c2\u6570\u5f02\u5e38"));
                callback.onResult((lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE).getCode(), lastStatus.getMsg());
                return null;
            }
            // -1 means no algorithm fits this shape and goal
            if (JsonStringBuilder.matchAlgorithm(userShape.getCode(), userGoal.getCode()) == -1) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--\u7b97\u6cd5\u5339\u914d\u5931\u8d25:userShape:" + userShape.getCode() + ";userGoal:"
                        + userGoal.getCode()));
                callback.onResult((lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE).getCode(), lastStatus.getMsg());
                return null;
            }
            if (clothesWeight < 0.0) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                        "buildUser--clothesWeight\u5c0f\u4e8e0:" + clothesWeight));
                callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
                return null;
            }
            if (index < 0) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--index:" + index));
                callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
                return null;
            }
            if (secret < 0) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "buildUser--secret:" + secret));
                callback.onResult((lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT).getCode(), lastStatus.getMsg());
                return null;
            }
            // Height is passed through without a range check.
            QNUser user = new QNUser().build(userId, height, gender, birthday, athleteType, userShape, userGoal,
                    clothesWeight, index, secret, indicateConfig);
            CheckStatus checkstatu = CheckStatus.OK;
            callback.onResult(checkstatu.getCode(), checkstatu.getMsg());
            return user;
        }
        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                "buildUser--\u8bbe\u7f6egender\u5f02\u5e38;gender:" + gender));
        callback.onResult((lastStatus = CheckStatus.ERROR_USER_GENDER).getCode(), lastStatus.getMsg());
        return null;
    }


    /**
     * Clears sdkInitialized first, so a failed re-check also disables a previously successful
     * init.
     */
    private void verifyAppIdAndPackage(String underTest) {
        sdkInitialized = false;
        String appId = FileDataCache.appId;
        // The comparison is exact and case-sensitive, unlike the equalsIgnoreCase checks in
        // initSdk and decodeFileData.
        if (underTest == null || !underTest.equals(appId)) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        // An empty package list skips the package check; the list is filled only by decodeNetData
        // and decodeFileData.
        if (!this.packageNames.isEmpty()) {
            boolean flag = false;
            String packageName = this.context.getPackageName();
            for (String s : this.packageNames) {
                if (s.equals(packageName)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                return;
            }
        }
        // OK here is what finishInit reads to set sdkInitialized.
        lastStatus = CheckStatus.OK;
    }

    /**
     * Called after a successful init to refresh the file from the server. Reached from
     * FileInitTask, it runs on that task's worker thread.
     */
    private void refreshAuthFromServer(String str) {
        // the server is asked at most once every 30 minutes per key
        if (System.currentTimeMillis() - this.prefsHolder.prefs.getLong(str, 0L) < 1800000L) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "\u8ddd\u79bb\u4e0a\u6b21\u66f4\u65b0\u4e0d\u8db3 30min"));
            fetchFileData(FileStore.read(this.context));
            return;
        }
        try {
            // The response is kept raw for the file write, and the result of YLPacker.b is parsed
            // as JSON for its code.
            String response = SdkUtils.requestAuthData(str);
            String string = YLPacker.b(response);
            QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "\u8bf7\u6c42\u7ed3\u679c:", string));
            String string2 = new JSONObject(string).getString("code");

            String responData2 = "50000";

            // Code 50000 marks the app id invalid in lastStatus and returns, with no timestamp
            // stored and no local reload.
            if (string2.equalsIgnoreCase(responData2)) {
            	lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            	return;
            }
            String responData3 = "20001";
            // Code 20001 returns with only a log line, so neither the timestamp nor the file is
            // updated.
            if (string2.equalsIgnoreCase(responData3)) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                        "\u8bf7\u6c42\u670d\u52a1\u5668\u6570\u636e\u65f6\uff0c\u670d\u52a1\u5668\u63d0\u793a\u9891\u7e41"));
                return;
            }
            // For other codes the request time is stored first, so the next 30 minutes use the
            // local copy.
            PrefsHolder auth = this.prefsHolder;
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor edit = auth.prefs.edit();
            edit.putLong(str, currentTimeMillis);
            edit.commit();
            // After a successful write the new local file is read back and applied through
            // decodeNetData.
            if (FileStore.write(this.context, response)) {
                fetchFileData(FileStore.read(this.context));
                return;
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0",
                        "\u5199\u6587\u4ef6\u5230\u672c\u5730\u65f6\u51fa\u9519"));
                throw new Exception("\u5199\u6587\u4ef6\u5230\u672c\u5730\u65f6\u51fa\u9519");
            }
        } catch (Exception e) {
            // falls back to the locally stored data below
        }
        // Reached after any exception; the previously stored local file is applied instead.
        fetchFileData(FileStore.read(this.context));
    }

    public static QNBleDevice setConnectedDevice(QNBleApi api, QNBleDevice device) {
        api.connectedDevice = device;
        return device;
    }

    /**
     * Reports the outcome through the given callback when it is non-null; decodeNetData passes
     * null, so refreshes are silent.
     */
    private void finishInit(QNResultCallback qnResultCallback) {
        verifyAppIdAndPackage(appId);
        // Reads the static lastStatus that verifyAppIdAndPackage has just set.
        boolean ret = lastStatus.equals(CheckStatus.OK);
        if (ret) {
            // On success the scan config is reset to builder defaults before sdkInitialized is
            // set.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;
            if (qnResultCallback != null) {
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "\u5305\u540d\u6821\u9a8c\u6210\u529f"));
        } else {
            sdkInitialized = false;
            if (qnResultCallback != null) {
                qnResultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            StringBuilder builder = new StringBuilder("\u5305\u540d\u6821\u9a8c\u5931\u8d25\uff1a");
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", builder.append(lastStatus.getMsg()).toString()));
        }
        // The result is stored on both success and failure, synchronously through commit, and in
        // PrefsHolder.instance rather than this.prefsHolder.
        PrefsHolder auth = PrefsHolder.instance;
        // The editor is taken from PrefsHolder.instance, which the constructor created.
        SharedPreferences.Editor edit = auth.prefs.edit();
        edit.putBoolean("key_init_status", ret);
        edit.commit();
    }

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
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--callback为null"));
            return;
        }

        if (appId == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--appId为null"));
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (TextUtils.isEmpty(md5AndBase64FirstDataStr)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--fileContent为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--手机设备不支持蓝牙BLE"));
            return;
        }

        this.appId = appId;
        resultCallback = callback;
        // Newlines are removed and the text trimmed before it is passed to YLPacker.b.
        String decodeFileData = YLPacker.b(md5AndBase64FirstDataStr.replaceAll("\\n", "").trim());
        QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData：" + decodeFileData));
        // A null parse result is reported as ERROR_INIT_FILE.
        FileData fileData = FileDataParser.parseFileData(decodeFileData);
        if (fileData == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--解析出来的数据异常：" + decodeFileData));
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The app id comparison ignores case.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--APPID异常：" + fileData.getAppId()));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // An empty package list in the file allows any package; otherwise the raw list text must
        // contain this app's package name.
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--包名异常："));
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The cache is loaded before finishInit reports the result, and receivers are registered
        // only after every check passes, so a failed init leaves no receivers registered. A later
        // successful call keeps the pair already registered.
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
        // A missing file, a null read or empty content all end in ERROR_FIRST_DATA_FILE_URI below.
        if (!FileStore.exists(context, firstDataFileURI)) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFileURI));
        } else {
            // Newlines are removed and the content trimmed before decoding.
            String firstDataContent = FileStore.readContent(context, firstDataFileURI).replaceAll("\\n", "").trim();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件读取数据:" + firstDataContent + "；isLocal：" + isLocal));
            if (firstDataContent == null) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件地址错误"));
            } else if (!firstDataContent.isEmpty()) {
                // Non-empty content is decoded, and decodeFileData reports the result.
                decodeFileData(firstDataContent, isLocal, callback);
                return;
            } else {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--初始化文件读取数据异常,数据为空"));
            }
        }
        // Reached only for the three failure cases above.
        lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * 解析初始化文件数据，校验通过后更新缓存和包名列表
     *
     * @param fileContent 初始化文件内容
     */
    private void decodeNetData(String fileContent) {
        // Every failure here returns silently, since this refresh path has no callback.
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileDataNet"));
        String decodeFileData = YLPacker.b(fileContent);
        FileData fileData = FileDataParser.parseFileData(decodeFileData);
        if (fileData == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--解析出来的数据异常：" + decodeFileData));
            return;
        }
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--fileData：" + fileData));
        // A file for another app id, compared ignoring case, is ignored and the current cache
        // stays.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(context.getPackageName())) {
            return;
        }
        // The cache and the package list are replaced only after both checks pass.
        FileDataCache.loadFileData(fileData);
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }
        // Re-runs the app id and package check against the new data without a callback.
        finishInit(null);
    }

    /**
     * 读取初始化文件并解析
     *
     * @param fileURI 文件地址
     */
    private void fetchFileData(@NonNull String fileURI) {
        // A missing or empty local file leaves the current cache in place.
        if (FileStore.exists(context, fileURI)) {
            String firstDataContent = FileStore.readContent(context, fileURI).replaceAll("\\n", "").trim();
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
        // Registered once: a later init keeps the registered pair and the listeners set on it.
        if (connectionReceiver == null) {
            // The connection receiver listens for connection state, errors, service discovery,
            // interaction start, device ready and connect timeout.
            connectionReceiver = new BleEventReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
            intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
            intentFilter.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
            intentFilter.addAction("com.dravanex.ble.BROADCAST_ON_START_INTERACTING");
            intentFilter.addAction("com.dravanex.ble.DEVICE_READY");
            intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
            // it.
            LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, intentFilter);
        }

        //系统蓝牙状态监听
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // System Bluetooth state changes are sent as global broadcasts, so this receiver is
            // registered on the context.
            context.registerReceiver(bluetoothStateReceiver, intentFilter2);
        }
    }

    /**
     * 设置监听并以所选单位连接瘦身秤
     */
    private static void connectBrivoLio(Context context, QNBleDevice device, BleUser bleUser, int unit, QNSlimDeviceConfig config) {
        // The device's base device is cast to the slim type; a device of another base type throws
        // ClassCastException.
        BrivoLioDevice baseDevice = (BrivoLioDevice) device.getBaseDevice();
        BrivoLioManager instance = BrivoLioManager.getInstance();
        if (instance == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBrivoLioManager", "initListener manager null"));
        } else {
            // Each listener slot receives its own ScaleEventBroadcaster bound to the context.
            instance.setDeviceStatusListener(new ScaleEventBroadcaster(context));
            instance.setBrivoLioDataListener(new ScaleEventBroadcaster(context));
            instance.setBrivoLioEventListener(new ScaleEventBroadcaster(context));
        }
        // These static fields are what later slim-scale calls read: delete, reset, identify
        // weight, curve and slim config.
        ScaleUtils.brivoLioDevice = baseDevice;
        ScaleUtils.bleUser = bleUser;
        ScaleUtils.slimDeviceConfig = config;
        Operation operation = new Operation();
        WeightUnit weightUnit;
        // Unit codes 1, 2, 8 and 16 map to KG, LB, ST_LB and ST; any other code leaves the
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
        // The connect is sent through the manager with the chosen unit.
        BrivoLioManager.getInstance().connect(baseDevice, operation);
    }

    /**
     * A null listener drops the line.
     */
    private static void notifyLog(QNLogListener listener, String log) {
        if (listener != null) {
            listener.onLog(log);
        }
    }


    /**
     * 八电极秤：按初始化文件中的型号配置选择算法
     */
    private void setupEightElectrodeAlgorithm(QNBleDevice device, QNUser user, BleUser bleUser, BleScale scale, int unit) {
        // Non-eight-electrode devices are left unchanged.
        if (device.isSupportEightElectrodes()) {
            int index = 0;
            FileData.ModelsBean bean;
            // 查找与设备型号匹配的配置
            while (true) {
                ArrayList models = FileDataCache.models;
                // Linear search of the init file models for one whose internal model equals the
                // device's model id; bean stays null with no match.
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
            // Models configured with method 2, 3, 4 or 5 use the quad method on the
            // eight-electrode scale.
            if (bean != null && (bean.getMethod() == 2 || bean.getMethod() == 3 || bean.getMethod() == 4
                    || bean.getMethod() == 5)) {
                // A valid selfhood overrides the model's method, which is then converted with the
                // athlete type; method 3 without selfhood gives convertAlgorithm(athleteType, 3).
                int method = user.isSelfhoodValid() ? user.getSelfhood() : bean.getMethod();
                int algorithm = JsonStringBuilder.convertAlgorithm(bleUser.getAthleteType(), method);
                bleUser.setEightScaleUseQuadMethod(true);
                bleUser.setAlgorithm(algorithm);
                return;
            }
            // Otherwise the scale is marked as a WSP eight-electrode scale and algorithm 7 is
            // used.
            scale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
            return;
        }
    }

    private void startEnhancedAdvertise(QNConfig config) {
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "发送增强广播"));
        // The advertisement carries the configured unit translated by
        // UnitTransform.bleToBroadcast; the start callbacks are empty.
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
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--callback==null"));
            return;
        }

        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--还未初始化就调用了此方法"));
            return;
        }

        // An empty MAC is rejected the same way as null.
        if (TextUtils.isEmpty(MAC)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "设置断开的设备mac为Null"));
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
        // Kitchen scale and ruler are matched first, then the connected device. Each path reports
        // OK 200 ms after stopping its service, on the handler's thread.
        if (kitchenDevice != null && MAC.equals(kitchenDevice.getMac())) {
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--断开蓝牙厨房秤的连接"));
            // The device field is cleared only inside the delayed runnable, so it still holds the
            // kitchen scale during those 200 ms.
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
        // The ruler is matched after the kitchen scale, so a MAC shared by both stops only the
        // kitchen scale.
        if (rulerDevice != null && MAC.equals(rulerDevice.getMac())) {
            QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--断开围度尺的连接"));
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

        // With no connected device, disconnecting counts as done and OK is reported at once.
        if (connectedDevice == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--还没有设置连接设备就调用断开连接"));
            lastStatus = CheckStatus.OK;
            sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // A MAC other than the connected device's is refused, and the connection stays up.
        if (!(MAC.equals(connectedDevice.getMac()))) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice--设置断开的设备不是当前连接的设备"));
            return;
        }
        // The stop matches the start: type 120 not one-to-one stops the broadcast service, 140 its
        // VA, WSP or slim path, 160 the height service.
        if (connectedDevice.getDeviceType() == 120 && !connectedDevice.getOneToOne()) {
            ScaleBroadcastService.stop(context);
        } else if (connectedDevice.getDeviceType() == 140) {
            if (connectedDevice.isVaScale()) {
                // An OTA in progress is marked failed before the VA connection is stopped.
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
            // Other devices stop the plain, broadcast and kitchen services together.
            ScaleBleService.stop(context);
            ScaleBroadcastService.stop(context);
            ScaleFoodietManager.getInstance(context).stopConnect();
        }
        QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "disconnectDevice方法调用"));
        //延迟200ms后回调结果
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The device is cleared 200 ms later, just before OK is reported.
                connectedDevice = null;
                lastStatus = CheckStatus.OK;
                sdkResult.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }


    public void initSdk(@NonNull String productKey, @NonNull URI fileName, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--callback为null"));
            return;
        }
        if (productKey == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--appId为null"));
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (fileName == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--uri为null"));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "initSdk--" + "手机设备不支持蓝牙BLE"));
            return;
        }
        appId = productKey;
        try {
            // File(URI) throws IllegalArgumentException for a URI that is not an absolute file
            // URI, which the catch reports as ERROR_ILLEGAL_ARGUMENT.
            String path = new File(fileName).getAbsolutePath();
            this.resultCallback = resultCallback;
            // The absolute path is read by the background task, like the String overload.
            new FileInitTask(this).execute(path);
        } catch (Exception e) {
            e.printStackTrace();
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "uri异常：" + e));
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Receivers are registered whether or not the task was started.
        registerReceivers();

    }

    /**
     * Runs loadFirstDataFile off the calling thread and then drops the parked init callback.
     */
    public static class FileInitTask extends BleAsyncTask {
        public FileInitTask(QNBleApi qnBleApi) {
            super(qnBleApi);
        }

        @Override
        public Object runInBackground(Object workObj, Object... params) {
            // workObj must be a QNBleApi and params Strings (execute hands them in an Object[]),
            // or these casts throw ClassCastException.
            return doInBackground2((QNBleApi) workObj, Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        public void onPreExecuteWork(Object workObj) {
            onPreExecute2((QNBleApi) workObj);
        }

        @Override
        public void onPostExecuteWork(Object workObj, Object result) {
            onPostExecute2((QNBleApi) workObj, (Void) result);
        }

        /**
         * Nothing is needed before the background work starts.
         */
        public void onPreExecute2(QNBleApi workObj) {
        }

        /**
         * Only the first parameter is used, as the file location.
         */
        public Void doInBackground2(QNBleApi workObj, String... fileName) {
            // An empty path or a missing callback is only logged; no result is reported.
            if (TextUtils.isEmpty(fileName[0]) || getResultCallback(workObj) == null) {
                QNBleLogger.e(SdkUtils.prependSdkTag("QNAsyncTask", "doInBackground中数据异常:" + fileName[0]));
            } else {
                // Passes false as the local flag, so decodeFileData treats the file as new data.
                workObj.loadFirstDataFile(fileName[0], false, getResultCallback(workObj));
            }
            return null;
        }

        public void onPostExecute2(QNBleApi workObj, Void aVoid) {
            // Clearing the callback here means that results reported after the task ends cannot
            // reach the init callback.
            setResultCallback(workObj, null);
        }
    }

    /**
     * Decodes the file content, checks it, loads the cache and runs finishInit; serverType 0 on
     * this path also asks the server for a refresh.
     */
    private void decodeFileData(String data, boolean isLine, QNResultCallback resultCallback) {
        // The text is passed to YLPacker.b, and the result is parsed below.
        final String newData = YLPacker.b(data);
        FileData newFileData = FileDataParser.parseFileData(newData);
        if (newFileData == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--解析出来的数据异常：" + newData));
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleLogger.d(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "decodeFileData--fileData：" + newFileData));
        if (isLine) {
            // With the flag set, a cached file that is newer or belongs to another app id is kept
            // and only re-verified.
            if (FileDataCache.updateTimeStamp > newFileData.getUpdateTimeStamp()
                    || !FileDataCache.appId.equals(newFileData.getAppId())) {
                finishInit(resultCallback);
                return;
            }
        }
        // The app id is compared ignoring case.
        if (!appId.equalsIgnoreCase(newFileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!TextUtils.isEmpty(newFileData.getPackageNameArray()) && !newFileData.getPackageNameArray().contains(context.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The cache is replaced before the package list is rebuilt.
        FileDataCache.loadFileData(newFileData);
        // Server type 0 without the flag selects the online check, as on the FileInitTask path.
        boolean onlineInit = newFileData.getServerType() == 0 && !isLine;
        packageNames.clear();
        if (!TextUtils.isEmpty(newFileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(newFileData.getPackageNameArray().split(",")));
        }
        // The result is reported first, and the server refresh follows on the same thread.
        if (onlineInit) {
            QNBleLogger.i(SdkUtils.prependSdkTag("decodeFileData--联网检查配置文件合法性"));
            finishInit(resultCallback);
            refreshAuthFromServer(appId);
        } else {
            finishInit(resultCallback);
            QNBleLogger.i(SdkUtils.prependSdkTag("decodeFileData--离线检查配置文件合法性"));
        }
    }

    /**
     * 构造一个用户
     */
    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            int gender,
                            @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal,
                            double targetWeight,
                            @NonNull QNResultCallback resultCallback) {
        // Goes through the eleven-argument overload: the String named clothesWeight becomes the
        // gender, the int gender becomes the athlete type, and targetWeight becomes the clothes
        // weight, with index and secret 0.
        return buildUser(userId, height, clothesWeight, birthday, gender, userShape, userGoal, targetWeight, 0,
                0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            int gender,
                            @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal,
                            @NonNull QNResultCallback resultCallback) {
        // Same mapping as above with zero clothes weight, index and secret.
        return buildUser(userId, height, clothesWeight, birthday, gender, userShape, userGoal, 0, 0,
                0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            int gender,
                            @NonNull QNResultCallback resultCallback) {
        // Same mapping with no shape or goal.
        return buildUser(userId, height, clothesWeight, birthday, gender, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, 0, 0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            @NonNull UserShape userShape,
                            @NonNull UserGoal userGoal,
                            @NonNull QNResultCallback resultCallback) {
        // Passes athlete type 0, with the String still checked as the gender.
        return buildUser(userId, height, clothesWeight, birthday, 0, userShape, userGoal,
                0, 0, 0, resultCallback);
    }

    public QNUser buildUser(@NonNull String userId,
                            int height,
                            @NonNull String clothesWeight,
                            @NonNull Date birthday,
                            @NonNull QNResultCallback resultCallback) {
        // Passes athlete type 0, no shape or goal, and zeros for the rest.
        return buildUser(userId, height, clothesWeight, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE,
                0, 0, 0, resultCallback);
    }

    /**
     * 判断当前系统的蓝牙状态。
     *
     * @return <p> QNBLEState.Unsupported:  不支持 BLE。
     * <p> QNBLEState.Unauthiorized:  无写蓝牙权限。
     * <p> QNBLEState.Unknown:  未知。
     * <p> QNBLEState.PoweredOn:  系统蓝牙模块打开。
     * <p> QNBLEState.PoweredOff:  系统蓝牙模块关闭。
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        // The result is the enum's ordinal, so reordering QNBLEState changes the values callers
        // receive.
        QNBLEState state;
        if (!BleUtils.isSupportBLE(context)) {
            state = QNBLEState.Unsupported;
        } else if (!BleUtils.hasBlePermission(context)) {
            state = QNBLEState.Unauthiorized;
        } else {
            try {
                // An adapter exception falls through to Unknown.
                if (BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    state = QNBLEState.PoweredOn;
                    return state.ordinal();
                }
                if (!BleUtils.getBluetoothAdapter(context).isEnabled()) {
                    state = QNBLEState.PoweredOff;
                    return state.ordinal();
                }
            } catch (Exception e) {
                //ignore
            }
            state = QNBLEState.Unknown;
        }
        return state.ordinal();
    }

    @Deprecated
    public QNBleDevice buildFlutterDevice(String mac, String deviceName) {
        // The deviceName argument is used as the model id.
        return new QNBleDevice().applyModel(deviceName, mac);
    }

    public BleScale getOtaBackUpBleScale() {
        return activeScale;
    }

    public BleUser getOtaBackUpUser() {
        return activeUser;
    }

    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        // Only the old WSP service is reset; its false return becomes ERROR_DEVICE_TYPE.
        CheckStatus status = ScaleWspBleService.reset(context) ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(status.getCode(), status.getMsg());
    }

    public void disconnectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback resultCallback) {
        // Delegates to the MAC overload, which finds the ruler through rulerDevice.
        disconnectDevice(device.getMac(), resultCallback);
    }


    public QNConfig getConfig() {
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        // A missing config is replaced by a new default that is not stored.
        return config == null ? new QNConfig() : config;
    }


    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // Stored in the kitchen config manager for the kitchen scale services.
        KitchenConfigManager.getInstance().setConfig(config);
    }

    /**
     * VA, old WSP and normal pregnant scales are supported; for the pregnant scale only isOpen is
     * used.
     */
    public void setFatMeasurementSwitch(boolean isOpen, boolean isIntelligentEnable, QNResultCallback callback) {
        CheckStatus callStatus = CheckStatus.ERROR_DEVICE_TYPE;
        if (user == null || connectedDevice == null) {
            callback.onResult(callStatus.getCode(), callStatus.getMsg());
            return;
        }
        boolean isSetSuccess = false;
        if (connectedDevice.isVaScale()) {
            isSetSuccess = ScaleVAManagerService.getInstance(context).setFatMeasurementSwitch(isOpen, isIntelligentEnable);
        } else if (connectedDevice.isOldWspScale()) {
            isSetSuccess = ScaleWspBleService.setFatMeasurementSwitch(context, isOpen, isIntelligentEnable);
        } else if (connectedDevice.isNewWspScale()) {
            // The new WSP scale reports unsupported.
            isSetSuccess = false;
        } else if (connectedDevice.isNormalPregnantScale()) {
            isSetSuccess = ScaleBleService.setMeasureFatMode(context, isOpen);
        }

        callStatus = isSetSuccess ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(callStatus.getCode(), callStatus.getMsg());
    }

    public void setBabyCarryingModelSwitch(boolean isOpen, QNResultCallback callback) {
        CheckStatus callStatus = CheckStatus.ERROR_DEVICE_TYPE;
        if (user == null || connectedDevice == null) {
            callback.onResult(callStatus.getCode(), callStatus.getMsg());
            return;
        }
        boolean isSetSuccess = false;
        if (connectedDevice.isVaScale()) {
            // Only VA scales support the baby carrying mode.
            isSetSuccess = ScaleVAManagerService.getInstance(context).setBabyCarryingModelSwitch(isOpen);
        }
        callStatus = isSetSuccess ? CheckStatus.OK : CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(callStatus.getCode(), callStatus.getMsg());
    }

    public HmacData data(String data) throws JSONException {
        // Parses the hmac text and throws JSONException on malformed data.
        return HmacUtils.parseHmacData(data);
    }

    /**
     * Checks in order: BLE support, Bluetooth enabled, then location permission unless in Android
     * 12 mode or GPS checks are off. A failure is reported and stored in lastStatus.
     */
    private boolean checkBle(@NonNull QNResultCallback resultCallback) {
        if (!BleUtils.isSupportBLE(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "不支持蓝牙BLE"));
            return false;
        }
        if (!BleUtils.isEnable(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "没有开启蓝牙"));
            return false;
        }
        boolean isReleaseMode = false;
        QNConfig config = QNConfigManager.getInstance().getQNConfig();
        if (config != null) {
            isReleaseMode = config.isNotCheckGPS();
        }
        // The location permission check applies only outside Android 12 mode and when the config
        // does not skip GPS checks.
        if (!BleUtils.isRunOnAndroid12Mode(context) && !isReleaseMode) {
            if (!BleUtils.hasLocationPermission(context)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNBleLogger.e(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "没有定位权限"));
                return false;
            }
            // Location services being off is only logged and does not fail the check.
            if (!BleUtils.isLocationOpen(context)) {
                QNBleLogger.i(SdkUtils.prependSdkTag("QNBleApi-qnsdkX-2.33.0", "checkBle--" + "没有开启定位功能，可能导致扫描不到设备"));
            }
        }
        return true;
    }

    private static void reportBoolSupport(QNResultCallback callback, Boolean status) {
        // A null Boolean throws NullPointerException when unboxed here.
        CheckStatus checkStatus = status ?
                CheckStatus.OK :
                CheckStatus.ERROR_DEVICE_NOSUPPORT_FUNCTION;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    public void setIgnoreAdvertise(boolean ignore) {
        // Passed straight to BleUtils.
        BleUtils.setIgnoreAdvertise(ignore);
    }

    public void setLogListener(QNLogListener qnLogListener) {
        // The same listener is wrapped twice, once for the SDK's external log and once for the
        // library log.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new LogForwarder(qnLogListener));
        BleOperator.setLibLogListener(new LogForwarder(qnLogListener));
    }
}
