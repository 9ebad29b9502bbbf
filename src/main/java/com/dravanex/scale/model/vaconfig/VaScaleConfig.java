/*
 * Holds buzzer and strip-light choices for a scale and turns them into a device command byte
 * array. Both start at their NO_SET and NO_CHANGE constants and can be replaced through the
 * setters. They cross process boundaries as enum ordinals, with -1 standing for null.
 */
package com.dravanex.scale.model.vaconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.struct.blecenter.utils.ConvertUtils;

public class VaScaleConfig implements Parcelable {
    private Buzzer buzzerSetting = Buzzer.NO_SET;

    private StripLight stripLightSetting = StripLight.NO_CHANGE;

    public VaScaleConfig() {
    }

    @Override
    public String toString() {
        return "{"
                + "\"VaScaleConfig\": "
                + "{"
                + "\"buzzerSetting\": \"" + buzzerSetting + "\", "
                + "\"stripLightSetting\": \"" + stripLightSetting + "\""
                + "}"
                + "}";
    }

    public VaScaleConfig(Parcel in) {
        int tmpBuzzerSetting = in.readInt();
        // Reading relies on the Buzzer and StripLight constant order being identical on both ends;
        // -1 restores null.
        buzzerSetting = tmpBuzzerSetting == -1 ? null : Buzzer.values()[tmpBuzzerSetting];
        int tmpStripLightSetting = in.readInt();
        stripLightSetting = tmpStripLightSetting == -1 ? null : StripLight.values()[tmpStripLightSetting];
    }

    public static final Creator<VaScaleConfig> CREATOR = new Creator<VaScaleConfig>() {
        @Override
        public VaScaleConfig createFromParcel(Parcel in) {
            return new VaScaleConfig(in);
        }

        @Override
        public VaScaleConfig[] newArray(int size) {
            return new VaScaleConfig[size];
        }
    };

    public Buzzer getBuzzerSetting() {
        return buzzerSetting;
    }

    public StripLight getStripLightSetting() {
        return stripLightSetting;
    }

    public void setBuzzerSetting(Buzzer buzzerSetting) {
        this.buzzerSetting = buzzerSetting;
    }

    public void setStripLightSetting(StripLight stripLightSetting) {
        this.stripLightSetting = stripLightSetting;
    }

    /**
     * The buzzer code takes the low bits and the strip-light code is shifted left by two, so
     * buzzer code 1 with strip-light code 2 yields 1 | 8 = 9. Both settings must be non-null here,
     * or getCode throws NullPointerException. The packed byte goes to ConvertUtils together with
     * command 0x19, the caller's password and two zero bytes.
     */
    public byte[] buildSendCmd(int passwd) {
        byte config = (byte) (buzzerSetting.getCode() | stripLightSetting.getCode() << 2);
        return ConvertUtils.cmdWithCntCheckSumOld(0x19, passwd, config, (byte) 0x00, (byte) 00);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buzzerSetting == null ? -1 : buzzerSetting.ordinal());
        dest.writeInt(stripLightSetting == null ? -1 : stripLightSetting.ordinal());
    }

    public void readFromParcel(Parcel source) {
        int tmpBuzzerSetting = source.readInt();
        buzzerSetting = tmpBuzzerSetting == -1 ? null : Buzzer.values()[tmpBuzzerSetting];
        int tmpStripLightSetting = source.readInt();
        stripLightSetting = tmpStripLightSetting == -1 ? null : StripLight.values()[tmpStripLightSetting];
    }
}
