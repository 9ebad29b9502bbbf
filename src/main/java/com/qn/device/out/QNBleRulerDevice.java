/*
 * Holds one scanned device's MAC address, decoded internal model id, Bluetooth name and signal
 * strength, and lets it cross Android Parcel boundaries. buildData fills these fields from a scan
 * result, but only when TapeUtils can decode a non-empty model from it. The Parcel constructor and
 * readFromParcel read back in the order writeToParcel writes: mac, modeId, bluetoothName, rssi.
 * All three must stay in step.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.tape.util.TapeUtils;

/**
 * 卷尺设备.
 */

public class QNBleRulerDevice implements Parcelable {
    private final String tag = "QNBleRulerDevice";
    private String mac;
    private String modeId;
    private String bluetoothName;
    private int rssi;


    /**
     * Android requires this static field, named CREATOR, to rebuild instances from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<QNBleRulerDevice> CREATOR = new Parcelable.Creator<QNBleRulerDevice>() {
        @Override
        public QNBleRulerDevice createFromParcel(Parcel in) {
            return new QNBleRulerDevice(in);
        }

        @Override
        public QNBleRulerDevice[] newArray(int size) {
            return new QNBleRulerDevice[size];
        }
    };


    public QNBleRulerDevice() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side would shift values
     * into the wrong fields, such as a name landing in modeId.
     */
    public QNBleRulerDevice(Parcel in) {
        mac = in.readString();
        modeId = in.readString();
        bluetoothName = in.readString();
        rssi = in.readInt();
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QNBleRulerDevice{");
        sb.append(", mac='").append(mac).append('\'');
        sb.append(", modeId='").append(modeId).append('\'');
        sb.append(", bluetoothName='").append(bluetoothName).append('\'');
        sb.append(", RSSI=").append(rssi);
        sb.append('}');
        return sb.toString();
    }

    public void buildData(ScanResult scanResult) {
        if (scanResult != null) {
            //only devices whose internal model can be decoded are filled in
            String modelId = TapeUtils.decodeInternalModel(scanResult);
            // A null or empty model returns before any field is touched. Earlier values survive,
            // and a fresh object keeps null strings and rssi 0.
            if (TextUtils.isEmpty(modelId)) return;
            mac =  scanResult.getMac();
            modeId = modelId;
            bluetoothName =  scanResult.getDevice().getName();
            rssi = scanResult.getRssi();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getMac() {
        return mac;
    }

    /**
     * 获取modelId
     *
     * @return
     */
    public String getModeId() {
        return modeId;
    }


    public int getRSSI() {
        return rssi;
    }


    /**
     * Same read order as the Parcel constructor, but it refills an existing object instead of
     * creating one.
     */
    public void readFromParcel(Parcel in) {
        mac = in.readString();
        modeId = in.readString();
        bluetoothName = in.readString();
        rssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mac);
        parcel.writeString(modeId);
        parcel.writeString(bluetoothName);
        parcel.writeInt(rssi);
    }
}
