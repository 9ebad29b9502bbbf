/*
 * Holds one prompt tone's source and on/off operation, both defaulting to their no-modify
 * constants. Both travel through a Parcel as two ints, each being the enum's ordinal or -1 for
 * null.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.qn.device.constant.QNSlimVoiceOperation;
import com.qn.device.constant.QNSlimVoiceSource;

/**
 * 声音设置
 */
public class QNSlimVoiceConfig implements Parcelable {
    /**
     * generateBleToneSet maps these no-modify defaults to NO_CHANGE, so an untouched config asks
     * for no change.
     */
    private QNSlimVoiceSource voiceSource = QNSlimVoiceSource.QNSlimVoiceSourceNoModify;
    private QNSlimVoiceOperation voiceOperation = QNSlimVoiceOperation.QNSlimVoiceOperationNoModify;

    public QNSlimVoiceConfig() {
    }

    /**
     * Reads the source and then the operation, matching writeToParcel. A value of -1 becomes null,
     * and any other value indexes the enum's values() by ordinal.
     */
    public QNSlimVoiceConfig(Parcel in) {
        int source = in.readInt();
        voiceSource = source == -1 ? null : QNSlimVoiceSource.values()[source];
        int operation = in.readInt();
        voiceOperation = operation == -1 ? null : QNSlimVoiceOperation.values()[operation];
    }

    public static final Creator<QNSlimVoiceConfig> CREATOR = new Creator<QNSlimVoiceConfig>() {
        @Override
        public QNSlimVoiceConfig createFromParcel(Parcel in) {
            return new QNSlimVoiceConfig(in);
        }

        @Override
        public QNSlimVoiceConfig[] newArray(int size) {
            return new QNSlimVoiceConfig[size];
        }
    };


    public QNSlimVoiceOperation getVoiceOperation() {
        return voiceOperation;
    }

    public QNSlimVoiceSource getVoiceSource() {
        return voiceSource;
    }

    public void setVoiceOperation(QNSlimVoiceOperation voiceOperation) {
        this.voiceOperation = voiceOperation;
    }

    public void setVoiceSource(QNSlimVoiceSource voiceSource) {
        this.voiceSource = voiceSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "QNSlimVoiceConfig{" +
                "voiceSource=" + voiceSource +
                ", voiceOperation=" + voiceOperation +
                '}';
    }

    /**
     * Each enum is written as its ordinal, so reordering the enum constants changes what
     * previously written parcels decode to.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(voiceSource==null?-1:voiceSource.ordinal());
        dest.writeInt(voiceOperation==null?-1:voiceOperation.ordinal());
    }
}
