/*
 * Models a broadcast-only scale from BLE scan results. buildData takes a ScanResult, fills
 * identity fields through updateFromScan when the scale type code is 120, 121 or 124, and then
 * decodes the advertisement into weight, unit and stability. generateScaleData turns a completed
 * reading plus a QNUser into QNScaleData, reports status through the callback and returns null on
 * failure. syncUnit writes a unit into the global QNConfig and advertises it, and relies on
 * context, mac and modeId set by an earlier buildData. context, scanResult and resistanceValue are
 * not parceled, so an instance rebuilt from a Parcel fails the scanResult check in
 * generateScaleData.
 */
package com.qn.device.out;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.weight.JsonStringBuilder;
import app.auth.SdkUtils;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.utils.QNBroadcastLogger;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.Date;

import hmac.parse.FileDataCache;

/**
 * 广播秤设备定义
 *
 */
public class QNBleBroadcastDevice implements Parcelable {
    /**
     * Prefixed onto every log message through SdkUtils.prependSdkTag.
     */
    private final String tag = QNBleBroadcastDevice.class.getSimpleName();

    /**
     * Set by buildData and handed to the advertiser in syncUnit; it is not parceled, so it is null
     * in an instance read from a Parcel.
     */
    private Context context;

    /**
     * Needed by generateScaleData to rebuild a QNBleDevice; it stays null unless updateFromScan
     * ran, which happens only for scale types 120, 121 and 124.
     */
    private ScanResult scanResult; // 扫描到的设备结构

    private String mac;           // 蓝牙Mac地址
    private String name;          // 用户可识别的设备名称
    private String modeId;        // [内部]使用的键值
    private String bluetoothName; // 蓝牙广播设备名称
    private int rssi;             // 蓝牙RSSI信号值

    /**
     * Boxed so it can be null until updateFromScan runs; syncUnit treats null the same as false.
     */
    private Boolean supportUnitChange;    // 是否支持修改广播称的单位
    /**
     * Holds 0 to 3, mapped from the advertised unit type in decodeData; an unrecognised type gives
     * 0.
     */
    private int unit;                     // 称上面的单位
    private double weight;                // 体重
    /**
     * True only when the last decoded advertisement was steady; generateScaleData refuses to build
     * data otherwise.
     */
    private boolean complete;             // 测量是否完成
    private int    measureCode;           // 称测量成功后返回结果的code
    /**
     * Filled only from steady readings and passed as r50 to createScaleData; it is not parceled.
     */
    private int    resistanceValue;       // 阻抗值

    public QNBleBroadcastDevice() {
    }

    /**
     * The local name shadows the field, so the field keeps the model name looked up from the
     * decoded internal model, while bluetoothName takes the device name or, when that is null,
     * getTruthLocalName.
     */
    private void updateFromScan(ScanResult wrap, boolean supportUnitChange) {
        scanResult = wrap;
        mac = wrap.getMac();
        modeId = ScaleBleUtils.decodeInternalModel(wrap);
        name = FileDataCache.findModel(modeId).getModel();
        String name = wrap.getDevice().getName();
        bluetoothName = (name == null) ? wrap.getTruthLocalName() : name;
        rssi = wrap.getRssi();
        this.supportUnitChange = supportUnitChange;
    }

    /**
     * Returns with every field unchanged when the record cannot be parsed for this protocol type.
     * Unit types 1 to 4 become 0 to 3; for example, type 3 gives 2, and any other value gives 0.
     */
    private void decodeData(byte[] scanRecord, int protocolType) {

        BaseBroadcastData data = BaseBroadcastData.buildData(scanRecord, protocolType);

        if (data == null) {
            return;
        }

        QNBroadcastLogger.i("decodeData 收到: " + ConvertUtils.bytes2HexString(scanRecord));

        boolean isstable = data.isSteady();
        int    unitType  = data.getUnitType();
        int    dataUnit  = 0x00;
        switch (unitType) {
            case 1:
                dataUnit = 0;
                break;
            case 2:
                dataUnit = 1;
                break;
            case 3:
                dataUnit = 2;
                break;
            case 4:
                dataUnit = 3;
                break;
        }

        unit = dataUnit;

        // Replaces the global config with a fresh QNConfig on which only the unit is set, so every
        // decoded packet pushes the scale's unit into the shared configuration.
        QNConfig config = new QNConfig();
        config.setUnit(unit); // 将秤的单位设置到全局配置
        QNConfigManager.getInstance().setQNConfig(config);

        // Weight is updated for every packet, steady or not.
        weight = data.getWeight();

        // measureCode and resistanceValue change only on steady packets, so an unsteady packet
        // keeps the previous values while clearing complete.
        if (isstable) {
            measureCode = data.getMeasureCode();
            resistanceValue = data.getResistanceValue();

            complete = true;
        } else {
            complete = false;
        }
    }

    /**
     * 拆分数据
     *
     * @param wrap 返回的设备结构
     */
    public void buildData(Context context, ScanResult wrap) {
        // Stored for a later syncUnit, which needs it to advertise.
        this.context = context;

        byte[] scanRecord = wrap.getScanRecord().getBytes();

        // The same code is passed as the protocol type to decodeData; for a type other than 120,
        // 121 or 124, identity fields keep their earlier values and only the reading is decoded.
        int scaleType = ScaleBleUtils.checkScaleType(wrap);

        boolean supportUnitChange = false;

        // Type 120 scales have a fixed unit; types 121 and 124 allow syncUnit to change it.
        if (scaleType == 120) {
            supportUnitChange = false;

            updateFromScan(wrap, supportUnitChange);
        } else if (scaleType == 121 || scaleType == 124) {
            supportUnitChange = true;

            updateFromScan(wrap, supportUnitChange);
        }

        decodeData(scanRecord, scaleType);
    }

    /**
     * 生成ScaleData对象
     *
     * @param callback 生成回调
     * @return 生成的数据，失败时为null
     */
    public QNScaleData generateScaleData(final QNUser user, QNResultCallback callback) {

        // Checks run in order: user, then a completed reading, then a stored scan result. Each
        // failure reports its status to the callback and returns null without building anything.
        if (user == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "generateScaleData(),QNUser为null"));
            return null;
        }

        if (!complete) {
            callback.onResult(CheckStatus.ERROR_NOCOMPLETE_MEASURE.getCode(), CheckStatus.ERROR_NOCOMPLETE_MEASURE.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "generateScaleData(),未完成测量"));
            return null;
        }

        if (scanResult == null) {
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "generateScaleData(),scanResult未获取数据"));
            return null;
        }

        // The timestamp is the time of this call, not of the packet; resistanceValue goes in as
        // r50, with r500 fixed at 0 and hasMeasured false.
        BleScaleData data = createScaleData(weight, System.currentTimeMillis(), resistanceValue, 0, false);

        BleUser broadcastUser = user.convertToBleUser(user, false);

        ScaleMeasuredBean measuredBean = buildMeasuredBean(data, broadcastUser);

        QNScaleData qnScaleData = new QNScaleData();

        // The device is rebuilt from the stored scan result to learn how its weight should be
        // calculated.
        QNBleDevice device = new QNBleDevice().getBleDevice(scanResult);

        BleScaleData generateData;
        // For calculate type 1, only weight, measure time, mac, method and BMI are copied from the
        // generated result onto a new BleScaleData, so the other indicators keep that object's
        // defaults.
        if (device.getWeightCalculateType() == 1) {
            measuredBean.generate();

            generateData = new BleScaleData();
            generateData.setWeight(measuredBean.getData().getWeight());

            // 信息
            generateData.setMeasureTime(measuredBean.getData().getMeasureTime());
            generateData.setMac(measuredBean.getData().getMac());
            generateData.setMethod(measuredBean.getData().getMethod());

            // BMI保留使用
            generateData.setBmi(measuredBean.getData().getBmi());

            QNBleLogger.d(SdkUtils.prependSdkTag(tag, "体重秤，其他指标均为0"));
        } else {
            // Any other calculate type keeps the full generated data.
            generateData = measuredBean.generate().getData();
        }

        QNScaleData scaleData = qnScaleData.convertData(device, generateData, user);

        // Success is reported to the callback before the data is returned.
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        QNBleLogger.i(SdkUtils.prependSdkTag(tag, "generateScaleData(),数据生成成功"));
        QNBleLogger.d(SdkUtils.prependSdkTag(tag, toString()));

        return scaleData;

    }

    private ScaleMeasuredBean buildMeasuredBean(BleScaleData data, BleUser user) {
        ScaleMeasuredBean measuredBean = new ScaleMeasuredBean();
        measuredBean.setData(data);
        measuredBean.setUser(user);

        return measuredBean;
    }

    /**
     * Raw and true resistances get the same values, and mac and method come from this instance,
     * with the method looked up by modeId.
     */
    private BleScaleData createScaleData(double weight, long time, int r50, int r500, boolean hasMeasured) {
        BleScaleData bleScaleData = new BleScaleData();

        bleScaleData.setHasMeasured(hasMeasured);
        bleScaleData.setWeight(weight);
        bleScaleData.setMeasureTime(new Date(time));

        bleScaleData.setResistance50(r50);
        bleScaleData.setResistance500(r500);
        bleScaleData.setTrueResistance50(r50);
        bleScaleData.setTrueResistance500(r500);

        bleScaleData.setMac(mac);

        bleScaleData.setMethod(FileDataCache.findModel(modeId).getMethod());

        return bleScaleData;
    }

    /**
     * 同步单位到秤
     *
     * @param unit           单位，取值0~3
     * @param resultCallback 结果回调
     */
    public void syncUnit(int unit, QNResultCallback resultCallback) {

        // Units outside 0 to 3 are rejected before any state changes.
        if (!(unit == 0 || unit == 1 || unit == 2 || unit == 3)) {
            resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "syncUnit(),unit=" + unit));
            return;
        }

        // Boolean.TRUE.equals keeps a null flag from throwing during unboxing and rejects it like
        // false.
        if (!Boolean.TRUE.equals(supportUnitChange)) {
            resultCallback.onResult(CheckStatus.ERROR_NOSUPPORT_MODIFY.getCode(), CheckStatus.ERROR_NOSUPPORT_MODIFY.getMsg());
            QNBleLogger.e(SdkUtils.prependSdkTag(tag, "不支持修改广播秤单位"));
            return;
        }

        // The unit passes through JsonStringBuilder.toScaleUnit into the global config and is then
        // read back and converted by UnitTransform.bleToBroadcast for the advertisement.
        QNConfig config = new QNConfig();
        config.setUnit(JsonStringBuilder.toScaleUnit(unit)); // 修改称单位配置
        QNConfigManager.getInstance().setQNConfig(config);

        // OK is reported before advertising starts; the outcome of advertising only reaches the
        // log through AdvertiseStatusCallback, never resultCallback.
        resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
            @Override
            public void onStartFailure() {
                QNBleLogger.i(SdkUtils.prependSdkTag(tag, "AdvertiseStatusCallback(),设置失败"));
            }

            @Override
            public void onStartSuccess() {
                QNBleLogger.i(SdkUtils.prependSdkTag(tag, "AdvertiseStatusCallback(),设置成功"));
            }
        }).advertise(context, mac, modeId, UnitTransform.bleToBroadcast(config.getUnit()));

        // Logged as soon as advertising is requested, whatever its later outcome.
        QNBleLogger.i(SdkUtils.prependSdkTag(tag, "syncUnit(),设置成功"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. writeValue keeps a null
        // supportUnitChange, and context, scanResult and resistanceValue are not written.
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(modeId);
        dest.writeString(bluetoothName);
        dest.writeInt(rssi);
        dest.writeValue(supportUnitChange);
        dest.writeInt(unit);
        dest.writeDouble(weight);
        dest.writeByte((byte) (complete ? 1 : 0));
        dest.writeInt(measureCode);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; context, scanResult and
     * resistanceValue stay at their defaults.
     */
    public QNBleBroadcastDevice(Parcel in) {
        mac = in.readString();
        name = in.readString();
        modeId = in.readString();
        bluetoothName = in.readString();
        rssi = in.readInt();
        supportUnitChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        unit = in.readInt();
        weight = in.readDouble();
        complete = in.readByte() != 0;
        measureCode = in.readInt();
    }

    public static final Creator<QNBleBroadcastDevice> CREATOR = new Creator<QNBleBroadcastDevice>() {
        @Override
        public QNBleBroadcastDevice createFromParcel(Parcel in) {
            return new QNBleBroadcastDevice(in);
        }

        @Override
        public QNBleBroadcastDevice[] newArray(int size) {
            return new QNBleBroadcastDevice[size];
        }
    };

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRSSI() {
        return rssi;
    }

    public Boolean getSupportUnitChange() {
        return supportUnitChange;
    }

    public int getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isComplete() {
        return complete;
    }

    public int getMeasureCode() {
        return measureCode;
    }

    @Override
    public String toString() {
        // Includes resistanceValue, which a parceled copy reports as 0.
        return "QNBleBroadcastDevice{, mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", modeId='" + modeId + '\'' +
                ", bluetoothName='" + bluetoothName + '\'' +
                ", RSSI=" + rssi +
                ", supportUnitChange=" + supportUnitChange +
                ", unit=" + unit +
                ", weight=" + weight +
                ", isComplete=" + complete +
                ", measureCode=" + measureCode +
                ", resistanceValue=" + resistanceValue +
                '}';
    }
}
