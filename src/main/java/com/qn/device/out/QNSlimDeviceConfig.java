/*
 * Collects a slim scale's alarm and prompt-tone settings and converts them into the PromptTone and
 * AlarmDay constant types. Alarm operation and voice volume start at their no-modify constants,
 * while the four tone configs and the weekday list start null. The generate methods read these
 * fields and map each recognised value to a matching constant; anything else becomes NO_CHANGE or
 * an empty list. The Parcel constructor and writeToParcel must keep the same field order, with
 * each enum sent as its ordinal or as -1 for null.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dravanex.struct.brivolio.constant.AlarmDay;
import com.dravanex.struct.brivolio.constant.PromptToneSource;
import com.dravanex.struct.brivolio.constant.PromptToneSwitch;
import com.dravanex.struct.brivolio.constant.PromptToneVolume;
import com.qn.device.constant.QNSlimAlarmOperation;
import com.qn.device.constant.QNSlimAlarmWeekDays;
import com.qn.device.constant.QNSlimVoiceOperation;
import com.qn.device.constant.QNSlimVoiceSource;
import com.qn.device.constant.QNSlimVoiceVolume;

import java.util.ArrayList;
import java.util.List;

/**
 * 体脂秤设置项
 */
public class QNSlimDeviceConfig implements Parcelable {
    private QNSlimAlarmOperation alarmOperation = QNSlimAlarmOperation.QNSlimAlarmOperationNoModify;
    private QNSlimVoiceVolume voiceVolume = QNSlimVoiceVolume.QNSlimVoiceVolumeNoModify;
    /**
     * Null means no weekdays were given. generateBleAlarmDays treats null as empty, and after a
     * Parcel round trip both a null list and an empty list come back as null.
     */
    List<QNSlimAlarmWeekDays> alarmWeekDays;
    /**
     * alarmHour and alarmMinute are stored exactly as set; checkHourAndMinute is the only range
     * test here.
     */
    int alarmHour;
    int alarmMinute;


    /**
     * Each tone config is optional; generateBleToneSet maps a null one to NO_CHANGE for both
     * switch and source.
     */
    private QNSlimVoiceConfig alarmVoice;
    private QNSlimVoiceConfig measureStartVoice;
    private QNSlimVoiceConfig measureFinishVoice;
    private QNSlimVoiceConfig completeGoalVoice;

    public QNSlimDeviceConfig() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to either
     * method must be mirrored in the other.
     */
    public QNSlimDeviceConfig(Parcel in) {
        // Enums travel as ordinals, so reordering or inserting constants in these enums changes
        // what a parcelled value decodes to.
        // writeToParcel writes -1 for a null enum, which reads back as null.
        int operation = in.readInt();
        alarmOperation = operation == -1 ? null : QNSlimAlarmOperation.values()[operation];
        int volume = in.readInt();
        voiceVolume = volume == -1 ? null : QNSlimVoiceVolume.values()[volume];
        alarmHour = in.readInt();
        alarmMinute = in.readInt();
        alarmVoice = in.readParcelable(QNSlimVoiceConfig.class.getClassLoader());
        measureStartVoice = in.readParcelable(QNSlimVoiceConfig.class.getClassLoader());
        measureFinishVoice = in.readParcelable(QNSlimVoiceConfig.class.getClassLoader());
        completeGoalVoice = in.readParcelable(QNSlimVoiceConfig.class.getClassLoader());
        // writeToParcel sends -1 for a null list, and only a positive size builds a list, so a
        // size of 0 also leaves alarmWeekDays null.
        int alarmWeekDaysSize = in.readInt();
        if (alarmWeekDaysSize > 0) {
            alarmWeekDays = new ArrayList<>(alarmWeekDaysSize);
            for (int i = 0; i < alarmWeekDaysSize ; i++) {
                int weekIndex= in.readInt();
                alarmWeekDays.add(QNSlimAlarmWeekDays.values()[weekIndex]);
            }
        }
    }

    /**
     * True only when hour is 0-23 and minute is 0-59, with both ends inclusive. For example, 23:59
     * passes, while 24:00 and 7:60 fail. The setters do not call this check, so out-of-range
     * values stay stored until it is run.
     */
    public boolean checkHourAndMinute() {
        return getAlarmHour() >= 0 && getAlarmHour() <= 23 && getAlarmMinute() >= 0 && getAlarmMinute() <= 59;
    }


    public QNSlimAlarmOperation getAlarmOperation() {
        return alarmOperation;
    }

    public List<QNSlimAlarmWeekDays> getAlarmWeekDays() {
        return alarmWeekDays;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmOperation(QNSlimAlarmOperation alarmOperation) {
        this.alarmOperation = alarmOperation;
    }

    public void setAlarmWeekDays(List<QNSlimAlarmWeekDays> alarmWeekDays) {
        this.alarmWeekDays = alarmWeekDays;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }



    public QNSlimVoiceVolume getVoiceVolume() {
        return voiceVolume;
    }

    public QNSlimVoiceConfig getAlarmVoice() {
        return alarmVoice;
    }

    public QNSlimVoiceConfig getMeasureStartVoice() {
        return measureStartVoice;
    }

    public QNSlimVoiceConfig getMeasureFinishVoice() {
        return measureFinishVoice;
    }

    public QNSlimVoiceConfig getCompleteGoalVoice() {
        return completeGoalVoice;
    }

    public void setVoiceVolume(QNSlimVoiceVolume voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public void setAlarmVoice(QNSlimVoiceConfig alarmVoice) {
        this.alarmVoice = alarmVoice;
    }

    public void setMeasureStartVoice(QNSlimVoiceConfig measureStartVoice) {
        this.measureStartVoice = measureStartVoice;
    }

    public void setMeasureFinishVoice(QNSlimVoiceConfig measureFinishVoice) {
        this.measureFinishVoice = measureFinishVoice;
    }

    public void setCompleteGoalVoice(QNSlimVoiceConfig completeGoalVoice) {
        this.completeGoalVoice = completeGoalVoice;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Takes a tone config as an argument rather than reading a field, so the same mapping can be
     * applied to any of the four tone fields. Each half of the pair starts as NO_CHANGE and
     * changes only on an exact match. A null config, a NoModify or null operation, or an unlisted
     * source leaves that half NO_CHANGE. For example, operation Open with Source3 gives (ON,
     * SOURCE_3).
     */
    @NonNull
    public Pair<PromptToneSwitch,PromptToneSource> generateBleToneSet(QNSlimVoiceConfig voiceConfig){
        PromptToneSwitch promptToneSwitch=PromptToneSwitch.NO_CHANGE;
        PromptToneSource promptToneSource =PromptToneSource.NO_CHANGE;
        if(voiceConfig!=null){
            if(voiceConfig.getVoiceOperation()==QNSlimVoiceOperation.QNSlimVoiceOperationClose){
                promptToneSwitch= PromptToneSwitch.OFF;
            }else if(voiceConfig.getVoiceOperation()==QNSlimVoiceOperation.QNSlimVoiceOperationOpen){
                promptToneSwitch= PromptToneSwitch.ON;
            }

            // Sources 1 to 8 map one-to-one by number. The source is checked independently of the
            // operation, so a Close operation can still carry a source.
            if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource1){
                promptToneSource= PromptToneSource.SOURCE_1;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource2){
                promptToneSource= PromptToneSource.SOURCE_2;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource3){
                promptToneSource= PromptToneSource.SOURCE_3;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource4){
                promptToneSource= PromptToneSource.SOURCE_4;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource5){
                promptToneSource= PromptToneSource.SOURCE_5;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource6){
                promptToneSource= PromptToneSource.SOURCE_6;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource7){
                promptToneSource= PromptToneSource.SOURCE_7;
            }else  if(voiceConfig.getVoiceSource()==QNSlimVoiceSource.QNSlimVoiceSource8){
                promptToneSource= PromptToneSource.SOURCE_8;
            }
        }
        return new Pair<>(promptToneSwitch,promptToneSource);
    }

    /**
     * Maps voiceVolume levels 1 to 4 to LEVEL_1 through LEVEL_4; the default NoModify, null or any
     * other constant yields NO_CHANGE.
     */
    @NonNull
    public PromptToneVolume generateBleToneVolume() {
        PromptToneVolume promptToneVolume= PromptToneVolume.NO_CHANGE;
        QNSlimVoiceVolume voiceVolume = getVoiceVolume();
        if(voiceVolume ==QNSlimVoiceVolume.QNSlimVoiceVolumeLevel1){
            promptToneVolume= PromptToneVolume.LEVEL_1;
        }else if(voiceVolume ==QNSlimVoiceVolume.QNSlimVoiceVolumeLevel2){
            promptToneVolume= PromptToneVolume.LEVEL_2;
        }else if(voiceVolume ==QNSlimVoiceVolume.QNSlimVoiceVolumeLevel3){
            promptToneVolume= PromptToneVolume.LEVEL_3;
        }else if(voiceVolume ==QNSlimVoiceVolume.QNSlimVoiceVolumeLevel4){
            promptToneVolume= PromptToneVolume.LEVEL_4;
        }
        return promptToneVolume;
    }

    /**
     * Builds the alarm-day list from alarmOperation. NoModify gives a single NO_CHANGE entry,
     * SetDays gives the chosen days, and any other operation or null gives an empty list. Days
     * come out in fixed Monday-to-Sunday order, one entry each, whatever the input order or
     * repeats. For example, [Sunday, Monday, Monday] becomes [MONDAY, SUNDAY].
     */
    @NonNull
    public ArrayList<AlarmDay> generateBleAlarmDays() {
        ArrayList<AlarmDay> alarmDays=new ArrayList<>();
        QNSlimAlarmOperation alarmOperation = getAlarmOperation();

        if(alarmOperation== QNSlimAlarmOperation.QNSlimAlarmOperationNoModify){
            alarmDays.add(AlarmDay.NO_CHANGE);
        }else  if(alarmOperation== QNSlimAlarmOperation.QNSlimAlarmOperationSetDays){
            List<QNSlimAlarmWeekDays> alarmWeekDays = getAlarmWeekDays();
            // A null weekday list is treated as empty, so SetDays with no days returns an empty
            // list instead of throwing.
            if(alarmWeekDays==null){
                alarmWeekDays = new ArrayList<>();
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDayMonday)){
                alarmDays.add(AlarmDay.MONDAY);
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDayTuesday)){
                alarmDays.add(AlarmDay.TUESDAY);
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDayWednesday)){
                alarmDays.add(AlarmDay.WEDNESDAY);
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDayThursday)){
                alarmDays.add(AlarmDay.THURSDAY);
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDayFriday)){
                alarmDays.add(AlarmDay.FRIDAY);
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDaySaturday)){
                alarmDays.add(AlarmDay.SATURDAY);
            }
            if(alarmWeekDays.contains(QNSlimAlarmWeekDays.QNSlimAlarmWeekDaySunday)){
                alarmDays.add(AlarmDay.SUNDAY);
            }
        }
        return alarmDays;
    }

    @Override
    public String toString() {
        return "QNSlimDeviceConfig{" +
                "alarmOperation=" + alarmOperation +
                ", alarmWeekDays=" + alarmWeekDays +
                ", alarmHour=" + alarmHour +
                ", alarmMinute=" + alarmMinute +
                ", voiceVolume=" + voiceVolume +
                ", alarmVoice=" + alarmVoice +
                ", measureStartVoice=" + measureStartVoice +
                ", measureFinishVoice=" + measureFinishVoice +
                ", completeGoalVoice=" + completeGoalVoice +
                '}';
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Null voice configs go
     * through writeParcelable and read back as null.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(alarmOperation==null?-1:alarmOperation.ordinal());
        dest.writeInt(voiceVolume==null?-1:voiceVolume.ordinal());
        dest.writeInt(alarmHour);
        dest.writeInt(alarmMinute);
        dest.writeParcelable(alarmVoice, flags);
        dest.writeParcelable(measureStartVoice, flags);
        dest.writeParcelable(measureFinishVoice, flags);
        dest.writeParcelable(completeGoalVoice, flags);
        // -1 marks a null list. Otherwise the count comes first, followed by one ordinal per entry
        // in list order, with repeats kept.
        if(alarmWeekDays==null){
            dest.writeInt(-1);
        }else {
            dest.writeInt(alarmWeekDays.size());
            for (QNSlimAlarmWeekDays days : alarmWeekDays){
                dest.writeInt(days.ordinal());
            }
        }
    }

    /**
     * Delegates to the Parcel constructor, which handles all field decoding.
     */
    public static final Creator<QNSlimDeviceConfig> CREATOR = new Creator<QNSlimDeviceConfig>() {
        @Override
        public QNSlimDeviceConfig createFromParcel(Parcel in) {
            return new QNSlimDeviceConfig(in);
        }

        @Override
        public QNSlimDeviceConfig[] newArray(int size) {
            return new QNSlimDeviceConfig[size];
        }
    };
}
