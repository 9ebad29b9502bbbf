/*
 * Bridges a BLE transport and the scale decoders: raw characteristic bytes enter through
 * onGetBleData and go to a decoder picked by scale category when the object is built. Decoded
 * results come back through one of two callback objects. These callbacks pass measurements, serial
 * numbers, stored records and state changes to a MeasurePresenter, and announce battery, height,
 * heart-rate and model events through LocalBroadcastManager. Command bytes from the decoder go to
 * the delegate's writeCharacteristicValue, on a characteristic chosen by resolveWriteUuid. The
 * constructor builds the decoder, but prepare must store the service id before any path that reads
 * serviceUuid, such as isIbtService1, the Holtek query or writes with a null id.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.SdkUtils;

import com.dravanex.common.decoder.QNBaseDecoder;
import com.dravanex.heightscale.constant.HeightScaleConstant;
import com.dravanex.heightscale.decoder.HeightScaleDecoderCallBack;
import com.dravanex.heightscale.decoder.HeightScaleCompatDecoderImpl;
import com.dravanex.heightscale.model.CompatHeightScaleConfigResult;
import com.dravanex.heightscale.model.HeightModeStatus;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.adapter.DefaultFatAndBmiLevelAdapter;
import com.dravanex.scale.adapter.FatAndBmiLevelAdapter;
import com.dravanex.scale.adapter.LevelAdapterManager;
import com.dravanex.scale.config.DecoderAdapterManager;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.decoder.ble.DoubleDecoderImpl;
import com.dravanex.scale.decoder.ble.QNDecoderCallback;
import com.dravanex.scale.decoder.ble.QNDecoderImpl;
import com.dravanex.scale.measure.MeasurePresenter;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.qn.device.listener.QNBleProtocolDelegate;

import java.util.List;
import java.util.UUID;

/**
 * QNBleProtocolHandler will handle all the protocol related work in the management of the SDK.
 * Include the data decoder, sending command, processing the callback of Decoder implement.
 */

public class QNBleProtocolHandler {

    /**
     * Every log line goes through SdkUtils.prependSdkTag with this tag, so the SDK's messages can
     * be filtered together.
     */
    private final static String TAG = "QNBleProtocolHandler";

    /**
     * Copied from the scale in initDecoder and put into broadcasts as the device-address extra, so
     * receivers can tell several connected scales apart.
     */
    private String mac;
    /**
     * Stays null until prepare succeeds. It is parsed by isIbtService1 and passed as the service
     * id on every write, so those paths depend on prepare having run.
     */
    private String serviceUuid;
    private Context context;

    private UUID batteryUuid;
    /**
     * bleWriterUuid is assigned only for non-height scales whose service is not IBT service 1;
     * when it is set, resolveWriteUuid's fallback prefers it over writeUuid.
     */
    private UUID bleWriterUuid, bleReaderUuid;
    /**
     * Chosen by initUuids according to scale category and service; writeUuid is the last-resort
     * write target in resolveWriteUuid.
     */
    private UUID readUuid, writeUuid;

    /**
     * Built once in the constructor; all incoming characteristic data is decoded by this instance.
     */
    private QNBaseDecoder decoder;
    /**
     * Receives every measurement-related result from both callbacks; each forwarding call checks
     * it for null first.
     */
    private MeasurePresenter measurePresenter;

    private BleScale scale;
    private BleUser bleUser;
    private QNBleDevice device;
    private QNBleProtocolDelegate delegate;

    /**
     * Callback used by both QNDecoderImpl and DoubleDecoderImpl. Methods that forward data skip
     * silently when measurePresenter or delegate is null, and the broadcasting methods need the
     * context given to the constructor.
     */
    private QNDecoderCallback decoderCallback = new QNDecoderCallback() {

        @Override
        public void onGetBatteryInfo(int battery) {
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
            intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", battery);
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void getScaleInfo(int scaleInfoLength, int scaleInfoId) {

        }

        @Override
        public void getHardwareVersion(int v) {

        }

        @Override
        public boolean isHoltek() {
            // The answer comes from serviceUuid, so a decoder that asks before prepare has run
            // reaches UUID.fromString with null, which throws NullPointerException.
            return isIbtService1();
        }

        @Override
        public void getWriteScaleModel(String mac, String internalModel) {
            // The mac put into this broadcast is the callback parameter, which shadows the field,
            // so it is the address the decoder reported.
            Intent emptyIntent = new Intent();
            emptyIntent.setAction("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL");
            emptyIntent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_MAC", mac);
            emptyIntent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_INTERNALMODEL", internalModel);
            LocalBroadcastManager.getInstance(context).sendBroadcast(emptyIntent);
        }

        @Override
        public void writeScaleModelSuccess() {
            Intent intent = new Intent();
            intent.setAction("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL_SUCCESS");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void writeScaleModelFail() {

        }

        @Override
        public void isHeartRateScale(boolean flag) {
            // Receivers read the heart-rate support flag from this broadcast; no device address is
            // attached.
            Intent intent = new Intent();
            intent.setAction("com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA");
            intent.putExtra("com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA", flag);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void getStableWeightData(double weight_g, int resistanceADC) {

        }

        @Override
        public void onGetSn(String sn) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "收到SN " + sn));
                measurePresenter.onGetSn(sn);
            }
        }

        @Override
        public void readSn() {

        }

        @Override
        public void onGetStoreData(List<ScaleMeasuredBean> scaleHistoryDatas) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "收到存储数据"));
                // The second argument is passed as null on every call from this class.
                measurePresenter.onGetStoreData(scaleHistoryDatas, null);
            }
        }

        @Override
        public void onGetDataNoCalc(ScaleMeasuredBean scaleMeasuredData) {
        }

        @Override
        public void onGetData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "测量完成---onGetData:---" + scaleMeasuredData.toString()));
                measurePresenter.onGetData(scaleMeasuredData, bleScale);
            }
        }

        @Override
        public void onGetOriginData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale) {

        }

        @Override
        public void onNeedSetFatAndBmiLevel(UUID currentUUIDForFat, ScaleMeasuredBean scaleMeasuredData) {
            // Works on a generated copy of the measurement; if generate returns null, or there is
            // no decoder, nothing is sent back to the scale.
            ScaleMeasuredBean data = scaleMeasuredData.generate();
            if (decoder != null) {
                // A level adapter registered with the singleton manager takes precedence;
                // otherwise DefaultFatAndBmiLevelAdapter grades the values.
                FatAndBmiLevelAdapter f = LevelAdapterManager.getInstance().getLevelAdapter();
                if (f == null) {
                    f = new DefaultFatAndBmiLevelAdapter();
                }
                if (data != null) {
                    // Body fat and BMI, each with the level the adapter assigns, are written back
                    // through the decoder on the characteristic the decoder named.
                    BleScaleData bleScaleData = data.getData();
                    ((QNDecoderImpl) decoder).sendFatAndBmiLevel(currentUUIDForFat,
                            bleScaleData.getBodyfat(), f.getBodyfatLevel(bleScaleData), bleScaleData.getBmi(), f.getBmiLevel(bleScaleData));
                }
            }
        }

        @Override
        public void onEndAutomation(int iResult) {

        }

        @Override
        public boolean setMeasureFatMode(@Nullable Boolean isVisitor) {
            return false;
        }

        @Override
        public void onGetRealTimeWeight(double realTimeWeight, double realTimeResist, int unit) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onGetRealTimeWeight:---" + realTimeWeight));
                measurePresenter.onGetRealTimeWeight(realTimeWeight, realTimeResist, unit, null);
            }
        }

        @Override
        public void onGetRealTimeWeight(double realTimeWeight, double realTimeResist) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onGetRealTimeWeight:---" + realTimeWeight));
                // This overload has no unit, so 0 is passed where the other overload passes the
                // scale's unit.
                measurePresenter.onGetRealTimeWeight(realTimeWeight, realTimeResist, 0, null);
            }
        }

        @Override
        public void onMeasureStateChange(int newState) {
            QNBleLogger.i(SdkUtils.prependSdkTag(TAG, "onMeasureStateChange--newState:" + newState));
            if (measurePresenter != null) {
                measurePresenter.onMeasureStateChange(newState);
            }
        }

        @Override
        public void readBattery(UUID uuid) {

        }

        @Override
        public void onGetSupportUnitList(byte[] supportUnitList) {

        }

        @Override
        public void onWriteBleData(UUID id, byte[] data) {
            // The write characteristic is derived from the decoder's id; when delegate is null the
            // bytes are dropped after resolution without any log.
            String uuid = resolveWriteUuid(id);
            if (delegate != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onWriteBleData---------:" + ConvertUtils.bytes2HexString(data) + "----------" + uuid));
                // Passing the device lets the delegate route the write to the right connection.
                delegate.writeCharacteristicValue(serviceUuid, uuid, data, device);
            }
        }

        @Override
        public void onWriteModelData(UUID id, byte[] data) {
            String uuid = resolveWriteUuid(id);
            if (delegate != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onWriteModelData---------:" + ConvertUtils.bytes2HexString(data) + "----------" + uuid));
                delegate.writeCharacteristicValue(serviceUuid, uuid, data, device);
            }
        }

        @Override
        public void onWriteScaleData(UUID id, byte[] data) {
            String uuid = resolveWriteUuid(id);
            if (delegate != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onWriteScaleData---------:" + ConvertUtils.bytes2HexString(data) + "----------" + uuid));
                delegate.writeCharacteristicValue(serviceUuid, uuid, data, device);
            }
        }

        @Override
        public void onSetScaleMeasureFatResult(boolean isConform) {

        }
    };

    /**
     * Callback used only by HeightScaleCompatDecoderImpl, so only for scale categories 138 and
     * 139; its measurement paths mirror decoderCallback.
     */
    private HeightScaleDecoderCallBack heightDecoderCallback = new HeightScaleDecoderCallBack() {

        @Override
        public void onGetData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "Height测量完成---onGetData:---" + scaleMeasuredData.toString()));
                measurePresenter.onGetData(scaleMeasuredData, bleScale);
            }
        }

        @Override
        public void getRealTimeHeight(double realHeight, HeightModeStatus status) {
            // Only the height value and address are broadcast; the status argument is not
            // included.
            Intent intent = new Intent();
            intent.setAction("com.dravanex.heightscale.ACTION_REAL_TIME_HEIGHT");
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
            intent.putExtra("com.dravanex.heightscale.EXTRA_REAL_TIME_HEIGHT", realHeight);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void getRealTimeHeightFail(HeightModeStatus status) {
            // Failure is announced with the device address only, leaving receivers to pair it with
            // an earlier height request.
            Intent intent = new Intent();
            intent.setAction("com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onGetRealTimeWeight(double realTimeWeight, double realTimeResist) {

        }

        @Override
        public void onGetRealTimeWeight(double realTimeWeight, HeightModeStatus status) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onGetRealTimeWeight:---" + realTimeWeight));
                // Height scales supply no resistance or unit here, so 0.0 and 0 are passed to the
                // presenter.
                measurePresenter.onGetRealTimeWeight(realTimeWeight, 0.0, 0, null);
            }
        }

        @Override
        public void getStableWeightData(double weight_kg, int resistanceADC) {
            Intent intent = new Intent();
            // Stable weight is announced by action and address alone; weight and resistance values
            // are not put into the intent.
            intent.setAction("com.dravanex.scale.constant.BROADCAST_GET_STABLE_WEIGHT");
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onGetStoreData(List<ScaleMeasuredBean> scaleHistoryDatas) {
            if (measurePresenter != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "收到存储数据"));
                measurePresenter.onGetStoreData(scaleHistoryDatas, null);
            }
        }

        @Override
        public void onGetOriginData(ScaleMeasuredBean scaleMeasuredData, BleScale bleScale) {

        }

        @Override
        public void onMeasureStateChange(int newState) {
            QNBleLogger.i(SdkUtils.prependSdkTag(TAG, "onMeasureStateChange--newState:" + newState));
            if (measurePresenter != null) {
                measurePresenter.onMeasureStateChange(newState);
            }
        }

        @Override
        public void readBattery(UUID uuid) {

        }

        @Override
        public void onGetBatteryInfo(int battery) {
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
            intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", battery);
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mac);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onGetSupportUnitList(byte[] supportUnitList) {

        }

        @Override
        public void onWriteScaleData(UUID id, byte[] data) {
            // Routes writes exactly like decoderCallback, though the log label reads
            // onWriteBleData.
            String uuid = resolveWriteUuid(id);
            if (delegate != null) {
                QNBleLogger.d(SdkUtils.prependSdkTag(TAG, "onWriteBleData---------:" + ConvertUtils.bytes2HexString(data) + "----------" + uuid));
                delegate.writeCharacteristicValue(serviceUuid, uuid, data, device);
            }
        }

        @Override
        public void isHeartRateScale(boolean flag) {
            Intent intent = new Intent();
            intent.setAction("com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA");
            intent.putExtra("com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA", flag);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onGetBarCode(String barcode) {

        }

        @Override
        public void onGetBarCodeGunState(boolean state) {

        }

        @Override
        public void onGetBarCodeFail() {

        }

        @Override
        public void onSetCompatConfigResult(CompatHeightScaleConfigResult result) {

        }

        @Override
        public void onStartInteracting() {

        }
    };

    /**
     * The decoder exists as soon as this returns, but prepare must still be called with the
     * service id before data flows.
     */
    public QNBleProtocolHandler(BleScale scale, BleUser bleUser, QNBleDevice device, QNBleProtocolDelegate delegate, Context context) {
        this.scale = scale;
        this.bleUser = bleUser;
        this.device = device;
        this.delegate = delegate;
        this.context = context;
        initDecoder();
    }

    /**
     * 接收到蓝牙数据。
     *
     * @param serviceUuid        主服务ID
     * @param characteristicUuid 特征值ID
     * @param data               数据
     */
    public void onGetBleData(String serviceUuid, String characteristicUuid, byte[] data) {
        // Input with an empty characteristic id or null data is logged and dropped. The service id
        // is only logged; decoding is keyed on the characteristic alone.
        if (TextUtils.isEmpty(characteristicUuid) || null == data) {
            QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "onGetBleData 传入的参数有问题，服务特征值为空或者数据为空"));
            return;
        }
        QNBleLogger.i(SdkUtils.prependSdkTag(TAG, ConvertUtils.bytes2HexString(data) + "----主服务id----" + serviceUuid
                + "---特征值UUID------" + characteristicUuid));
        // UUID.fromString throws IllegalArgumentException for a malformed characteristic string,
        // and that exception is not caught here.
        decoder.decode(UUID.fromString(characteristicUuid), data);
    }

    /**
     * 准备开始工作。自动获取设备的各种UUID等。
     *
     * @param serviceUuid 传入的主服务ID
     */
    public void prepare(String serviceUuid) {
        // An empty id leaves serviceUuid and all characteristic UUIDs as they were.
        if (TextUtils.isEmpty(serviceUuid)) {
            QNBleLogger.e(SdkUtils.prependSdkTag(TAG, "prepare 传入的参数有问题，服务特征值为空"));
            return;
        }

        this.serviceUuid = serviceUuid;
        // Only the fields of the chosen branch are assigned, so a field set by an earlier prepare
        // call keeps its value.
        initUuids();
    }


    /**
     * Picks the read and write characteristics: height categories use the height-scale pair;
     * others use an IBT pair chosen by service, plus separate BLE reader and writer ids when the
     * service is not IBT service 1.
     */
    private void initUuids() {
        // categories 138 and 139 are height scales
        if (scale.getScaleCategory() == 138
                || scale.getScaleCategory() == 139) {
            readUuid = HeightScaleConstant.UUID_HEIGHT_SCALE_READ;
            writeUuid = HeightScaleConstant.UUID_HEIGHT_SCALE_WRITE;
        } else {
            batteryUuid = BleConst.UUID_BATTERY_INFO_READER;
            // Calls isIbtService1, which parses serviceUuid, so initUuids must only run after
            // prepare has stored a non-empty id.
            if (isIbtService1()) {
                readUuid = BleConst.UUID_IBT_READ_1;
                writeUuid = BleConst.UUID_IBT_WRITE_1;
            } else {
                readUuid = BleConst.UUID_IBT_READ;
                writeUuid = BleConst.UUID_IBT_WRITE;
                bleReaderUuid = BleConst.UUID_IBT_BLE_READER;
                bleWriterUuid = BleConst.UUID_IBT_BLE_WRITER;
            }
        }
    }

    private boolean isIbtService1() {
        // Compares parsed UUID values rather than strings, so upper- and lower-case forms of the
        // same service id match.
        return BleConst.UUID_IBT_SERVICES_1.equals(UUID.fromString(serviceUuid));
    }

    private void initDecoder() {
        // The mac is taken before the presenter is built so the presenter is bound to this scale's
        // address.
        mac = scale.getMac();
        // Creates the presenter if there is none; otherwise it keeps the existing one and only
        // updates its device address.
        if (measurePresenter == null) {
            measurePresenter = new MeasurePresenter(mac, context);
        } else {
            measurePresenter.setDeviceAddress(mac);
        }

        // Category 130 gets DoubleDecoderImpl, which is also registered with the
        // DecoderAdapterManager singleton so code outside this class can reach it.
        if (scale.getScaleCategory() == 130) {
            DoubleDecoderImpl doubleDecoder = new DoubleDecoderImpl(scale, bleUser, decoderCallback);
            decoder = doubleDecoder;
            DecoderAdapterManager.getInstance().setDoubleDecoderAdapter(doubleDecoder);
        } else if (scale.getScaleCategory() == 138
                || scale.getScaleCategory() == 139) {
            decoder = new HeightScaleCompatDecoderImpl(scale, bleUser, heightDecoderCallback);
        } else {
            // Every category other than 130, 138 and 139 falls through to QNDecoderImpl with
            // decoderCallback.
            decoder = new QNDecoderImpl(scale, bleUser, decoderCallback);
        }
    }

    /**
     * Maps a read characteristic to the characteristic to write to.
     */
    private String resolveWriteUuid(UUID id) {
        // A null id means the decoder named no characteristic, so a default read id is picked from
        // the service. For example, with IBT service 1 the id becomes "0000fff1-…", which the
        // switch maps to "0000fff2-…".
        String uuid = id == null ? (isIbtService1() ? "0000fff1-0000-1000-8000-00805f9b34fb" : "0000ffe1-0000-1000-8000-00805f9b34fb") : id.toString();
        switch (uuid) {
            // Each case maps a known read characteristic to its paired write characteristic;
            // "0000ffe2-…", for instance, resolves to "0000ffe4-…".
            case "0000ffe1-0000-1000-8000-00805f9b34fb":
                uuid = "0000ffe3-0000-1000-8000-00805f9b34fb";
                break;
            case "0000fff1-0000-1000-8000-00805f9b34fb":
                uuid = "0000fff2-0000-1000-8000-00805f9b34fb";
                break;
            case "0000abf1-0000-1000-8000-00805f9b34fb":
                uuid = "0000abf2-0000-1000-8000-00805f9b34fb";
                break;
            case "0000ffe2-0000-1000-8000-00805f9b34fb":
                uuid = "0000ffe4-0000-1000-8000-00805f9b34fb";
                break;
            default:
                // Any unlisted id, such as one already naming a write characteristic, goes to
                // bleWriterUuid when set, else to writeUuid. Both are set by initUuids, so this
                // branch relies on prepare having run.
                uuid = bleWriterUuid != null ? bleWriterUuid.toString() : writeUuid.toString();
                break;
        }
        return uuid;
    }

}
