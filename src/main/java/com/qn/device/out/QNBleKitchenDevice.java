/*
 * Models a kitchen scale from BLE scan results. buildData always refreshes identity fields from
 * the ScanResult and, unless continuable is true, decodes the advertisement with protocol 0x7B
 * into unit, weight and the negative, peel and overload flags. No scan result or context is kept,
 * and every field also has a public setter. The Parcelable methods write and read all fields in
 * one fixed order. bluetooth and stable are never set by decoding, only through their setters or a
 * Parcel.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.utils.ScaleBleUtils;

import hmac.parse.FileDataCache;

/**
 * 厨房秤设备定义
 *
 */
public class QNBleKitchenDevice implements Parcelable {

    private String mac;           // 蓝牙Mac地址
    private String name;          // 用户可识别的设备名称
    private String modeId;        // [内部]使用的键值
    private int    rssi;          // 蓝牙RSSI信号值

    /**
     * Holds 10 to 14 for the recognised unit types, or 0 otherwise.
     */
    private int     unit;        // 称上面的单位
    private double  weight;      // 重量
    private boolean peel;        // 皮重
    private boolean negative;    // 负值
    private boolean overload;    // 超载
    /**
     * Neither this nor stable is written by decodeData.
     */
    private boolean bluetooth;   // 蓝牙打开
    private boolean stable;      // 数值稳定

    public QNBleKitchenDevice() {

    }

    /**
     * Takes mac and rssi from the scan, decodes the internal model as modeId and looks up its
     * model name; unlike the broadcast device, no Bluetooth name is stored.
     */
    private void updateFromScan(ScanResult wrap) {
        mac = wrap.getMac();
        modeId = ScaleBleUtils.decodeInternalModel(wrap);
        name = FileDataCache.findModel(modeId).getModel();
        rssi = wrap.getRssi();
    }

    /**
     * Always parses with the fixed protocol 0x7B; when parsing yields null, unit, weight and flags
     * keep their previous values.
     */
    private void decodeData(byte[] data) {

        BaseBroadcastData broadcastData = BaseBroadcastData.buildData(data, 0x7B);
        if (broadcastData == null) {
            return;
        }

        // Unit types 1 to 5 map to 10 to 14; for example, type 3 becomes 12, and any other type
        // becomes 0.
        int dataUnit = broadcastData.getUnitType();
        switch (dataUnit) {
            case 1:
                dataUnit = 10;
                break;
            case 2:
                dataUnit = 11;
                break;
            case 3:
                dataUnit = 12;
                break;
            case 4:
                dataUnit = 13;
                break;
            case 5:
                dataUnit = 14;
                break;
            default:
                dataUnit = 0;
                break;
        }

        unit = dataUnit;

        // Weight and the three flags are overwritten from each parsed packet, with no check for
        // stability.
        weight = broadcastData.getWeight();

        negative = broadcastData.isNegative();
        peel = broadcastData.isPeel();
        overload = broadcastData.isOverload();
    }

    /**
     * 拆分数据
     *
     * @param wrap        返回的设备结构
     * @param continuable 为true时只更新设备信息，不解析广播数据
     */
    public void buildData(ScanResult wrap, boolean continuable) {
        // The record is read before the continuable check, so getScanRecord is called even when
        // decoding is skipped.
        byte[] scanRecord = wrap.getScanRecord().getBytes();

        // Identity fields refresh in both modes, so rssi tracks every scan.
        updateFromScan(wrap);

        // With continuable true the previous reading stays in place.
        if (continuable) {
            return;
        }

        decodeData(scanRecord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor, with booleans written as single
        // bytes of 1 or 0.
        dest.writeString(this.mac);
        dest.writeString(this.name);
        dest.writeString(this.modeId);
        dest.writeInt(this.rssi);
        dest.writeInt(this.unit);
        dest.writeDouble(this.weight);
        dest.writeByte(this.peel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.negative ? (byte) 1 : (byte) 0);
        dest.writeByte(this.overload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bluetooth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.stable ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order; any nonzero byte counts as true.
     */
    public QNBleKitchenDevice(Parcel in) {
        this.mac = in.readString();
        this.name = in.readString();
        this.modeId = in.readString();
        this.rssi = in.readInt();
        this.unit = in.readInt();
        this.weight = in.readDouble();
        this.peel = in.readByte() != 0;
        this.negative = in.readByte() != 0;
        this.overload = in.readByte() != 0;
        this.bluetooth = in.readByte() != 0;
        this.stable = in.readByte() != 0;
    }

    public static final Creator<QNBleKitchenDevice> CREATOR = new Creator<QNBleKitchenDevice>() {
        @Override
        public QNBleKitchenDevice createFromParcel(Parcel source) {
            return new QNBleKitchenDevice(source);
        }

        @Override
        public QNBleKitchenDevice[] newArray(int size) {
            return new QNBleKitchenDevice[size];
        }
    };

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModeId() {
        return modeId;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public int getRSSI() {
        return rssi;
    }

    public void setRSSI(int RSSI) {
        this.rssi = RSSI;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean isPeel() {
        return peel;
    }

    public void setPeel(boolean peel) {
        this.peel = peel;
    }

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    public boolean isOverload() {
        return overload;
    }

    public void setOverload(boolean overload) {
        this.overload = overload;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isStable() {
        return stable;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }
}
