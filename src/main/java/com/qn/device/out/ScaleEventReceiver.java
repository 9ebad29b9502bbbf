/*
 * Turns scale events arriving as local broadcasts into callbacks on one QNScaleDataListener.
 * registerReceiver subscribes this receiver to a fixed set of actions. Each delivered intent is
 * matched by action. The sending device's address extra picks a QNBleDevice from the map filled by
 * the constructor and addDevice. Most results are passed on as fixed integer event codes, and a
 * few height-scale results are passed on as typed arguments. The user set through the constructor
 * or setUser is shared state: a successful user registration writes the returned index into it
 * before it is handed to the listener.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.SdkUtils;

import com.dravanex.heightscale.model.CompatHeightScaleConfigResult;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.ota.jieli.OutSideOtaLogger;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNUserScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A receiver for one user and any number of devices. Nothing is dispatched until at least one
 * device is in the map and a user is set.
 */
public class ScaleEventReceiver extends BroadcastReceiver {

    /**
     * Maps each device's getMac() to its device. Lookups use exact String equality, so an address
     * extra that differs only in letter case from getMac() finds nothing and the event is dropped.
     */
    private Map<String, QNBleDevice> devices = new HashMap<String, QNBleDevice>();
    /**
     * May be null. Then every case that checks it does nothing, but the device-support-function
     * case still updates device flags.
     */
    private QNScaleDataListener dataListener;
    /**
     * Must be non-null for onReceive to do anything. A successful registration changes its user
     * index in place.
     */
    private QNUser user;

    // Internal model ids for which OTA events and BLE versions are passed on
    ArrayList<String> internalModelIds = new ArrayList<>(Arrays.asList(
            "0981",
            "0996",
            "0997",
            "0998",
            "099A",
            "099B",
            "09F3",
            "0A3D",
            "0A40",
            "0A41",
            "0A44"
    ));

    /**
     * Maps the single-bit flags 1, 2, 4 and 8 to the indexes 0 to 3. For example, 4 gives 2. Any
     * other value, including 0 or a combined flag such as 3, gives -1, which callers receive
     * unchanged.
     */
    private int toWeightUnit(int unitType) {
        switch (unitType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Unlike toWeightUnit, flag 4 has no mapping here. So 1 gives 0, 2 gives 1 and 8 gives 2,
     * while 4, 0 or any combination gives -1.
     */
    private int toHeightUnit(int unitType) {
        switch (unitType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 8:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Each case reads its own address extra and looks the device up. In most cases the listener is
     * called only when both the listener and that device exist. When the extra is missing, the
     * lookup uses a null key, which HashMap returns as no device.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // This check and the user check below run before the action is looked at. So even the
        // barcode events, which never use a device or the user, are dropped while the map is empty
        // or the user is null.
        if (devices.isEmpty()) {
            QNBleLogger.e(SdkUtils.prependSdkTag("ScaleEventReceiver", "当前绑定的设备为null"));
            return;
        }
        if (user == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("ScaleEventReceiver", "当前绑定的用户为null"));
            return;
        }
        String action = intent.getAction();
        // A String switch needs a non-null action. When registered through registerReceiver, only
        // intents matching the filter's actions are delivered here.
        switch (action) {
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE": {
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String deviceAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // Connection states other than 20, 21 and 22 are ignored. The mapping is not in
                // order: 20 sends event code 1, 21 sends 3 and 22 sends 2.
                switch (state) {
                    case 20:
                        if (dataListener != null && devices.get(deviceAddress) != null) {
                            dataListener.onScaleEventChange(devices.get(deviceAddress), 1);
                        }
                        QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "蓝牙秤正在设置WIFI"));
                        break;
                    case 21:
                        if (dataListener != null && devices.get(deviceAddress) != null) {
                            dataListener.onScaleEventChange(devices.get(deviceAddress), 3);
                        }
                        QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "蓝牙秤设置WIFI失败"));
                        break;
                    case 22:
                        if (dataListener != null && devices.get(deviceAddress) != null) {
                            dataListener.onScaleEventChange(devices.get(deviceAddress), 2);
                        }
                        QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "蓝牙秤设置WIFI成功"));
                        break;
                    default:
                        break;
                }

                break;
            }

            case "com.dravanex.scale.constant.BROADCAST_GET_SN": {
                // The serial number is passed on as read. If the extra is absent it is null, and
                // null is what the listener gets.
                String sn = intent.getStringExtra("com.dravanex.scale.constant.EXTRA_GET_SN");
                String deviceAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress) != null) {
                    dataListener.readSnComplete(devices.get(deviceAddress), sn);
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "公版蓝牙秤获取SN结果: " + sn));
                break;
            }

            // Both register actions share one handler. The extra must hold a UserRegisterResult,
            // or the cast below throws ClassCastException.
            case "com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
            case "com.dravanex.scale.constant.BROADCAST_VA_USER_REGISTER_DATA": {
                String deviceAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                Parcelable userRegisterData = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA");
                // Returning here ends onReceive. Nothing follows the switch, so it behaves like
                // break, but the log line at the end of the case is skipped.
                if (userRegisterData == null) {
                    QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver",
                            "用户管理秤注册用户结果: userRegisterResult对象为null"));
                    return;
                }
                UserRegisterResult userRegisterResult = (UserRegisterResult) userRegisterData;
                // Every listener first gets code 4 for success or 5 for failure. Then, on success
                // only, one of the typed completion callbacks below may also run.
                if (dataListener != null && devices.get(deviceAddress) != null) {
                    if (userRegisterResult.isSuccess()) {
                        dataListener.onScaleEventChange(devices.get(deviceAddress), 4);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddress), 5);
                    }
                    // The WSP listener type is tested first. A listener implementing both
                    // interfaces receives only wspRegisterUserComplete.
                    if (dataListener instanceof QNWspScaleDataListener) {
                        if(userRegisterResult.isSuccess() && devices != null && user != null){
                            // This changes the shared user, so the index from this result stays on
                            // it for later events and for the listener's own copy of the
                            // reference.
                            user.setUserIndex(userRegisterResult.getUserIndex());
                            ((QNWspScaleDataListener) dataListener).wspRegisterUserComplete(devices.get(deviceAddress), user);
                        }

                    } else if (dataListener instanceof QNUserScaleDataListener){
                        if(userRegisterResult.isSuccess() && devices != null  && user != null){
                            user.setUserIndex(userRegisterResult.getUserIndex());
                            ((QNUserScaleDataListener) dataListener).registerUserComplete(devices.get(deviceAddress), user);
                        }
                    }
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "用户管理秤注册用户结果: " + userRegisterResult.isSuccess()));
                break;
            }

            case "com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA"://用户删除结果
                // Locals declared in unbraced cases share the whole switch's scope. That is why
                // later unbraced cases use distinct names such as deviceAddre and deviceAddress1.
                // Adding a case with a repeated name needs braces.
                String deviceAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                Parcelable usDeleteData = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER_DELETE_DATA");
                if(usDeleteData == null){
                    QNBleLogger.e(SdkUtils.prependSdkTag("ScaleEventReceiver","WSP秤删除用户结果: UserDeleteResult 对象为null"));
                    return;
                }
                UserDeleteResult userDeleteResult = (UserDeleteResult) usDeleteData;
                if (dataListener != null && devices.get(deviceAddress) != null) {
                    // Only a delete result of exactly 1 counts as success and sends code 8. Any
                    // other value, for example 0 or 2, sends 9.
                    if (userDeleteResult.getDeleteResult() == 1)
                    // 已删除该用户
                    {
                        dataListener.onScaleEventChange(devices.get(deviceAddress), 8);
                    } else
                    // 删除失败
                    {
                        dataListener.onScaleEventChange(devices.get(deviceAddress), 9);
                    }
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "WSP秤删除用户结果: " + userDeleteResult.getDeleteResult()));

                break;

            // These two actions read the user-defined delete extra and reuse codes 8 and 9 from
            // the plain delete case. A listener cannot tell them apart by code alone.
            case "com.dravanex.scale.constant.BROADCAST_VA_USER_DELETE_DATA":
            case "com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA": {

                String deviceAddr = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                Parcelable userDefinedDeleteData = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA");
                if(userDefinedDeleteData == null){
                    QNBleLogger.e(SdkUtils.prependSdkTag("ScaleEventReceiver","用户管理秤自定义删除用户结果: UserDefinedDeleteResult 对象为null"));
                    return;
                }

                UserDefinedDeleteResult userDefinedDeleteResult = (UserDefinedDeleteResult) userDefinedDeleteData;
                if (dataListener != null && devices.get(deviceAddr) != null) {
                    if (userDefinedDeleteResult.isDeleteSuccess()) {
                        dataListener.onScaleEventChange(devices.get(deviceAddr), 8);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddr), 9);
                    }
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "用户管理秤自定义删除用户结果: " + userDefinedDeleteResult.isDeleteSuccess()));
                break;
            }

            case "com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA":
            case "com.dravanex.scale.constant.BROADCAST_VA_USER_VISIT_DATA":
                String deviceAddre = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                Parcelable userVisitData = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER_VISIT_DATA");
                if(userVisitData == null){
                    QNBleLogger.e(SdkUtils.prependSdkTag("ScaleEventReceiver","用户管理秤访问用户结果: userVisitResult 对象为null"));
                    return;
                }
                UserVisitResult userVisitResult = (UserVisitResult) userVisitData;
                if (dataListener != null && devices.get(deviceAddre) != null) {
                    // A visit result of exactly 1 sends code 6, and every other value sends 7.
                    if (userVisitResult.getVisitResult() == 1) {
                        dataListener.onScaleEventChange(devices.get(deviceAddre), 6);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddre), 7);
                    }
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "用户管理秤用户访问结果: " + userVisitResult.getVisitResult()));
                break;

            case "com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                String deviceAddress1 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing extra defaults to false, so it reports code 11 the same way an
                // explicit false does.
                boolean hasUser1 = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_RESULT", false);
                if (dataListener != null && devices.get(deviceAddress1) != null) {
                    if (hasUser1) {
                        dataListener.onScaleEventChange(devices.get(deviceAddress1), 10);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddress1), 11);
                    }
                }
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION":
                boolean locationResult = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_WSP_BOW_LOCATION", false);
                String deviceAddress2 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress2) != null) {
                    // Location, WSP serial number and WSP reset results reach only a
                    // QNWspScaleDataListener. Other listener types get nothing, although the
                    // location and serial cases still log.
                    if (dataListener instanceof QNWspScaleDataListener) {
                        ((QNWspScaleDataListener) dataListener).wspLocationSyncStatus(devices.get(deviceAddress2), locationResult);
                    }
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "WSP秤同步地理位置结果: " + locationResult));
                break;
            case "com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                String sn1 = intent.getStringExtra("com.dravanex.scale.constant.EXTRA_GET_WSP_BOW_SN");
                String deviceAddress3 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress3) != null) {
                    if (dataListener instanceof QNWspScaleDataListener) {
                        ((QNWspScaleDataListener) dataListener).wspReadSnComplete(devices.get(deviceAddress3), sn1);
                    }
                }
                QNBleLogger.i(SdkUtils.prependSdkTag("ScaleEventReceiver", "WSP秤获取SN结果: " + sn1));
                break;
            // A missing extra reads as false, so it is reported as a failed restore.
            case "com.dravanex.scale.constant.BROADCAST_GET_WSP_RESET_RESULT":
                boolean restoreResult = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_GET_WSP_RESET_RESULT", false);
                String deviceAddress4 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress4) != null) {
                    if (dataListener instanceof QNWspScaleDataListener) {
                        ((QNWspScaleDataListener) dataListener).wspRestoreFactorySettings(devices.get(deviceAddress4), restoreResult);
                    }
                }
                break;

            // Success sends code 12 and failure or a missing extra sends 13.
            case "com.dravanex.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT":
                boolean identifyResult = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_UPDATE_IDENTIFY_WEIGHT", false);
                String deviceAddress5 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress5) != null) {
                    if (identifyResult) {
                        dataListener.onScaleEventChange(devices.get(deviceAddress5), 12);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddress5), 13);

                    }
                }
                break;

            // Codes 14 and 15 here are shared with the normal-scale fat-measure case below and
            // with the feature-config struct case.
            case "com.dravanex.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT":
                boolean scaleConfigResult = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_SET_USER_SCALE_CONFIG_RESULT", false);
                String deviceAddress6 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress6) != null) {
                    if (scaleConfigResult) {
                        dataListener.onScaleEventChange(devices.get(deviceAddress6), 14);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddress6), 15);
                    }
                }
                break;

            // Reuses codes 14 and 15, so the listener sees the same codes as for a user scale
            // config result.
            case "com.dravanex.scale.constant.BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT":
                boolean measureFatResult = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_SET_NORMAL_SCALE_MEASURE_FAT_RESULT", false);
                String deviceAddress9 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(deviceAddress9) != null) {
                    if (measureFatResult) {
                        dataListener.onScaleEventChange(devices.get(deviceAddress9), 14);
                    } else {
                        dataListener.onScaleEventChange(devices.get(deviceAddress9), 15);
                    }
                }
                break;

            case "com.dravanex.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION": {

                String deviceAddress10 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // These two extras use plain keys with no action-style prefix. Missing values
                // default to false and clear the device's support flags.
                boolean isSupportControlFatMeasurement = intent.getBooleanExtra("extra_is_support_control_fat_measurement", false);
                boolean isSupportIdentifyWeight = intent.getBooleanExtra("extra_is_support_identify_weight", false);

              // This is the only device case that does not need a listener. It changes the
              // QNBleDevice held in the map, so later callers that read these flags see the new
              // values.
              QNBleDevice qnBleDevice =  devices.get(deviceAddress10);
              if(qnBleDevice != null){
                  qnBleDevice.setSupportControlFatMeasurement(isSupportControlFatMeasurement);
                  qnBleDevice.setSupportUpdateIdentifyWeight(isSupportIdentifyWeight);
                  QNBleLogger.i(SdkUtils.prependSdkTag("设置 isSupportControlFatMeasurement "+isSupportControlFatMeasurement));
                  QNBleLogger.i(SdkUtils.prependSdkTag("设置 isSupportIdentifyWeight "+isSupportIdentifyWeight));
              }

                break;
            }
            case "com.dravanex.scale.constant.BROADCAST_GET_VA_SCALE_BLEVERSION": {
                String deviceAddress11 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");

                // Despite its name, this local holds the BLE version from the OTA extra, and it is
                // 0 when the extra is absent. It is scoped to this braced block, so the battery
                // local further down does not clash with it.
                int battery = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_OTA_BLE_VERSION", 0);
                OutSideOtaLogger.log("SDK 收到 bleVersion " + battery);
                if (dataListener != null && devices.get(deviceAddress11) != null) {
                    // contains uses equals, so model ids must match case exactly. A device
                    // reporting "099a" is not matched by "099A" and is only logged.
                    boolean valid = internalModelIds.contains(devices.get(deviceAddress11).getModeId());
                    if (valid) {
                        dataListener.onGetBleVer(devices.get(deviceAddress11), battery);

                    } else {
                        OutSideOtaLogger.log("BROADCAST_GET_VA_SCALE_INFO 不符合内部型号 此设备内部型号" + devices.get(deviceAddress11).getModeId());

                    }
                } else {
                    OutSideOtaLogger.log("BROADCAST_GET_VA_SCALE_INFO mDataListener是否为空 " + (dataListener == null));
                    OutSideOtaLogger.log("BROADCAST_GET_VA_SCALE_INFO mCurDevice是否为空 " + deviceAddress11 + " " + (devices.get(deviceAddress11) == null));
                }
            }
            break;

            case "com.dravanex.scale.constant.EVENT_SCALE_NOW_IN_OTA": {
                // 设备触发OTA
                String deviceAddress10 = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                OutSideOtaLogger.log("SDK 收到 EVENT_SCALE_NOW_IN_OTA");
                if (dataListener != null && devices.get(deviceAddress10) != null) {
                    // Uses the same model-id rule as the BLE version case. Only matching devices
                    // get onScaleStateChange with state 15, and the rest are logged.
                    boolean valid = internalModelIds.contains(devices.get(deviceAddress10).getModeId());
                    if (valid) {
                        dataListener.onScaleStateChange(devices.get(deviceAddress10), 15);
                    } else {
                        OutSideOtaLogger.log("EVENT_SCALE_NOW_IN_OTA 不符合内部型号 此设备内部型号" + devices.get(deviceAddress10).getModeId());

                    }
                } else {
                    OutSideOtaLogger.log("EVENT_SCALE_NOW_IN_OTA mDataListener是否为空 " + (dataListener == null));
                    OutSideOtaLogger.log("EVENT_SCALE_NOW_IN_OTA mCurDevice是否为空 " + deviceAddress10 + " " + (devices.get(deviceAddress10) == null));
                }

                break;
            }

            case "com.dravanex.scale.constant.EVENT_SCALE_BATTERY_NEW":
                String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing level gives 0 and a missing low flag gives false. Both are passed
                // through unchanged.
                int battery  = intent.getIntExtra("extra_battery_level_new", 0);
                boolean isLow  = intent.getBooleanExtra("extra_battery_is_low_level_new", false);
                if (dataListener != null && devices.get(address) != null) {
                    dataListener.onGetBatteryLevel(devices.get(address), battery,isLow);
                }
                break;

            // The three barcode cases do no device lookup. They pass the raw address string and
            // need only a listener, apart from the device and user checks at the top.
            case "com.dravanex.heightscale.ACTION_GET_BARCODE":
                String result = intent.getStringExtra("com.dravanex.heightscale.EXTRA_GET_BARCODE");
                String macAddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null)
                    dataListener.onGetBarCode(macAddress, result);
                break;
            case "com.dravanex.heightscale.ACTION_BARCODE_FAIL":
                String devAddr = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null)
                    dataListener.onGetBarCodeFail(devAddr);
                break;

            case "com.dravanex.heightscale.ACTION_BARCODE_GUN_STATE":
                boolean status = intent.getBooleanExtra("com.dravanex.heightscale.EXTRA_BARCODE_GUN_STATE", false);
                String macAddr = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null)
                    dataListener.onGetBarCodeGunState(macAddr, status);
                break;

            case "com.dravanex.heightscale.ACTION_COMPAT_CONFIG_RESULT":
                CompatHeightScaleConfigResult config = intent.getParcelableExtra("com.dravanex.heightscale.EXTRA_COMPAT_CONFIG_RESULT");
                String macAddres = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                BleScale scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
                QNBleDevice device = devices.get(macAddres);
                // All three must be present. A null config extra drops the event without logging.
                // The four booleans come straight from the config result.
                if (dataListener != null && config != null && device != null) {
                    dataListener.onSetHeightScaleConfigState(device, config.isChangeVoiceSetResult(), config.isChangeWeightUnitResult(), config.isChangeHeightUnitResult(), config.isChangeVolumeSetResult());
                }
                break;

            case "com.dravanex.heightscale.ACTION_GET_HEIGHT_DEVICE_INFO":
                String addr = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                HeightDeviceInfo info = intent.getParcelableExtra("com.dravanex.heightscale.EXTRA_HEIGHT_DEVICE_INFO");
                QNBleDevice device1 = devices.get(addr);
                if (dataListener != null && info != null && device1 != null) {
                    // Language and volume are copied as received. Both unit values go through the
                    // converters above, so an unmapped flag reaches the listener as -1.
                    final QNHeightDeviceFunction deviceFunction = new QNHeightDeviceFunction();
                    deviceFunction.setLanguage(info.getLanguage());
                    deviceFunction.setWeightUnit(toWeightUnit(info.getWeightUnit()));
                    deviceFunction.setHeightUnit(toHeightUnit(info.getHeightUnit()));
                    deviceFunction.setVolume(info.getVolumeSet());
                    dataListener.onGetHeightScaleConfig(device1, deviceFunction);
                }
                break;

            // A missing reset extra is reported as false.
            case "com.dravanex.heightscale.ACTION_RESET_FACTORY":
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                boolean reset = intent.getBooleanExtra("com.dravanex.heightscale.EXTRA_RESET_FACTORY", false);
                QNBleDevice device2 = devices.get(mac);
                if (dataListener != null && device2 != null) {
                    dataListener.onResetHeightScaleState(device2, reset);
                }
                break;
            // A missing clear extra is reported as false.
            case "com.dravanex.heightscale.ACTION_CLEAR_WIFI_CONFIG":
                String macc = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                boolean clear = intent.getBooleanExtra("com.dravanex.heightscale.EXTRA_CLEAR_WIFI_CONFIG", false);
                QNBleDevice device3 = devices.get(macc);
                if (dataListener != null && device3 != null) {
                    dataListener.onClearHeightScaleWifiConfigState(device3, clear);
                }
                break;
            case "com.dravanex.heightscale.ACTION_GET_WIFI_SSID":
                String maca = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                String ssid = intent.getStringExtra("com.dravanex.heightscale.EXTRA_WIFI_SSID");
                // A missing status is false and a missing SSID is null. Both are still passed to
                // the listener whenever the device is known.
                boolean status1 = intent.getBooleanExtra("com.dravanex.heightscale.EXTRA_GET_WIFI_SSID", false);
                QNBleDevice device4 = devices.get(maca);
                if (dataListener != null && device4 != null) {
                    dataListener.onGetHeightScaleWifiConfig(device4, status1, ssid);
                }
                break;
            case "com.dravanex.heightscale.ACTION_FETCH_WIFI_INFO":
                HeightScaleWiFIInfo wiFIInfo = intent.getParcelableExtra("com.dravanex.heightscale.EXTRA_FETCH_WIFI_INFO");
                String mmm = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                QNBleDevice device5 = devices.get(mmm);
                // Drops the event if the WiFi info extra is absent. Otherwise it passes the name
                // and RSSI from that single info object.
                if (dataListener != null && wiFIInfo != null && device5 != null) {
                    dataListener.onScanHeightScaleWifiSsidResult(device5, wiFIInfo.getWifiName(), wiFIInfo.getRssi());
                }
                break;
            // The finish value defaults to 0 when absent and is passed on without interpretation.
            case "com.dravanex.heightscale.ACTION_SCAN_WIFI_FINISH":
                String mamaddress = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                int finish = intent.getIntExtra("com.dravanex.heightscale.EXTRA_SCAN_WIFI_FINISH", 0);
                QNBleDevice device6 = devices.get(mamaddress);
                if (dataListener != null && device6 != null) {
                    dataListener.onScanHeightScaleWifiSsidFinish(device6, finish);
                }
                break;
            // The QNStructBroadcastManager actions use their own address extra key, not the
            // com.dravanex.ble one used above. Mixing the keys makes every lookup miss.
            case "QNStructBroadcastManager.BROADCAST_RESET_RESULT":
                // Despite its name, userId is the reset success flag. True sends 20 and false or a
                // missing extra sends 21 to deviceRestoreFactorySettings.
                boolean userId = intent.getBooleanExtra("QNStructBroadcastManager.EXTRA_RESET_RESULT", false);
                String address2 = intent.getStringExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(address2) != null) {
                    if (userId) {
                        dataListener.deviceRestoreFactorySettings(devices.get(address2), 20);
                    } else {
                        dataListener.deviceRestoreFactorySettings(devices.get(address2), 21);
                    }

                }
                break;

            // True sends 16 and false sends 17 to updateUserCurveDataResult.
            case "QNStructBroadcastManager.BROADCAST_SEND_RECENT_MEASURE_DATA_RESULT":
                boolean result1 = intent.getBooleanExtra("QNStructBroadcastManager.EXTRA_SEND_RECENT_MEASURE_DATA_RESULT", false);
                String address3 = intent.getStringExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(address3) != null) {
                    if (result1) {
                        dataListener.updateUserCurveDataResult(devices.get(address3), 16);
                    } else {
                        dataListener.updateUserCurveDataResult(devices.get(address3), 17);
                    }
                }
                break;

            // True sends 14 and false sends 15, but through updateSlimDeviceConfigResult rather
            // than onScaleEventChange.
            case "QNStructBroadcastManager.BROADCAST_SET_SCALE_FEATURE_CONFIG_RESULT":
                boolean result4 = intent.getBooleanExtra("QNStructBroadcastManager.EXTRA_SET_SCALE_FEATURE_CONFIG_RESULT", false);
                String address20 = intent.getStringExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(address20) != null) {
                    if (result4) {

                        dataListener.updateSlimDeviceConfigResult(devices.get(address20), 14);
                    } else {
                        dataListener.updateSlimDeviceConfigResult(devices.get(address20), 15);
                    }
                }
                break;
            // True sends 18 and false sends 19 to updateUserSlimConfigResult.
            case "QNStructBroadcastManager.BROADCAST_SET_SLIM_WEIGHT_CONFIG_RESULT":
                boolean result3 = intent.getBooleanExtra("QNStructBroadcastManager.EXTRA_SET_SLIM_WEIGHT_CONFIG_RESULT", false);
                String address5 = intent.getStringExtra("QNStructBroadcastManager.EXTRA_STRUCT_DEVICE_ADDRESS");
                if (dataListener != null && devices.get(address5) != null) {
                    if (result3) {
                        dataListener.updateUserSlimConfigResult(devices.get(address5), 18);
                    } else {
                        dataListener.updateUserSlimConfigResult(devices.get(address5), 19);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The action list must match the switch in onReceive. A case added there is never reached
     * unless its action is also added here. LocalBroadcastManager delivers only broadcasts sent
     * in-process through the same manager.
     */
    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_SN");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");

        intentFilter.addAction("QNStructBroadcastManager.BROADCAST_SET_SCALE_FEATURE_CONFIG_RESULT");
        intentFilter.addAction("QNStructBroadcastManager.BROADCAST_SEND_RECENT_MEASURE_DATA_RESULT");
        intentFilter.addAction("QNStructBroadcastManager.BROADCAST_SET_SLIM_WEIGHT_CONFIG_RESULT");
        intentFilter.addAction("QNStructBroadcastManager.BROADCAST_RESET_RESULT");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_SET_NORMAL_SCALE_MEASURE_FAT_RESULT");

        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_DEVICE_SUPPORT_FUNCTION");
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_VA_SCALE_BLEVERSION");

        intentFilter.addAction("com.dravanex.scale.constant.EVENT_SCALE_NOW_IN_OTA");
        intentFilter.addAction("com.dravanex.scale.constant.EVENT_SCALE_BATTERY_NEW");

        intentFilter.addAction("com.dravanex.heightscale.ACTION_GET_BARCODE");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_BARCODE_FAIL");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_BARCODE_GUN_STATE");

        intentFilter.addAction("com.dravanex.heightscale.ACTION_COMPAT_CONFIG_RESULT");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_GET_HEIGHT_DEVICE_INFO");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_RESET_FACTORY");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_CLEAR_WIFI_CONFIG");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_GET_WIFI_SSID");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_FETCH_WIFI_INFO");
        intentFilter.addAction("com.dravanex.heightscale.ACTION_SCAN_WIFI_FINISH");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);

    }

    /**
     * A device whose getMac() equals an existing key replaces that entry. Null devices are
     * ignored.
     */
    public void addDevice(QNBleDevice device) {
        if (device != null) {
            devices.put(device.getMac(), device);
        }
    }

    /**
     * Passing null makes onReceive return early for every later broadcast until a non-null user is
     * set again.
     */
    public void setUser(QNUser user) {
        this.user = user;
    }


    public ScaleEventReceiver(@NonNull QNBleDevice device, @NonNull QNUser user, QNScaleDataListener dataListener) {
        if (device != null) {
            devices.put(device.getMac(), device);
        }
        this.user = user;
        this.dataListener = dataListener;
    }
}
