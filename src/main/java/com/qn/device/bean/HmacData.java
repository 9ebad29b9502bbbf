/*
 * Holds one measurement's values, all set by the single constructor and exposed through getters
 * with no setters, so changing a value means building a new instance. Most getters return a stored
 * field as it is. The getOriginResistance methods instead parse originResistances on every call
 * rather than reading the res20 and res100 fields, so the two sets of impedances can differ.
 * isEightScale and isNewEightScale are both derived from eightFlag alone.
 */
package com.qn.device.bean;

import android.text.TextUtils;

/**
 * A measurement as stored in the app's "hmac" string (see hmac.parse.HmacUtils): the device,
 * the weight and time in seconds, the impedances and the user facts in OtherParams.
 */
public class HmacData {
    private String mac;
    private String bleName;
    private String modelId;
    /**
     * Read only through isEightScale and isNewEightScale. Values 1 and 2 both count as
     * eight-electrode data, 2 alone counts as the newer kind, and any other value, 0 included,
     * counts as neither.
     */
    private int eightFlag;
    private int category;
    private int userScaleFlag;
    private double weight;
    private long measureTime;
    private String measureTimeFormat;
    private int heartRate;
    private double stature;
    private double bmi;
    private double bodyFatRate;
    private int method;
    private int resistance50;
    private int resistance500;
    /**
     * Separate per-segment impedance fields handed in by the caller; nothing here keeps them in
     * step with the ten values inside originResistances.
     */
    private double res20LeftArm;
    private double res20LeftLeg;
    private double res20RightArm;
    private double res20RightLeg;
    private double res20Trunk;
    private double res100LeftArm;
    private double res100LeftLeg;
    private double res100RightArm;
    private double res100RightLeg;
    private double res100Trunk;
    private int resistance50Adjust;
    private int resistance500Adjust;
    private int lastResistance50Adjust;
    private int lastResistance500Adjust;
    /**
     * Comma-separated text parsed by originResistance on each read; null or empty makes every
     * getOriginResistance method return 0.
     */
    private String originResistances;
    private String kalman;
    private OtherParams otherParams;

    public String getMac() {
        return mac;
    }

    public String getModelId() {
        return modelId;
    }

    public int getEightFlag() {
        return eightFlag;
    }

    public int getCategory() {
        return category;
    }

    public int getUserScaleFlag() {
        return userScaleFlag;
    }

    public double getWeight() {
        return weight;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getStature() {
        return stature;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFatRate() {
        return bodyFatRate;
    }

    public int getMethod() {
        return method;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public double getRes20LeftArm() {
        return res20LeftArm;
    }

    public double getRes20LeftLeg() {
        return res20LeftLeg;
    }

    public double getRes20RightArm() {
        return res20RightArm;
    }

    public double getRes20RightLeg() {
        return res20RightLeg;
    }

    public double getRes20Trunk() {
        return res20Trunk;
    }

    public double getRes100LeftArm() {
        return res100LeftArm;
    }

    public double getRes100LeftLeg() {
        return res100LeftLeg;
    }

    public double getRes100RightArm() {
        return res100RightArm;
    }

    public double getRes100RightLeg() {
        return res100RightLeg;
    }

    public double getRes100Trunk() {
        return res100Trunk;
    }

    public int getResistance50Adjust() {
        return resistance50Adjust;
    }

    public int getResistance500Adjust() {
        return resistance500Adjust;
    }

    public String getOriginResistances() {
        return originResistances;
    }

    public String getKalman() {
        return kalman;
    }

    /**
     * Copies each argument into the field of the same name with no checks, so nulls and
     * out-of-range numbers are kept as passed. Many neighbouring parameters share a type, such as
     * the ten res doubles and the four adjust ints, so swapping two of them still compiles and
     * stores each value in the other's field.
     */
    public HmacData(String mac, String bleName, String modelId, int eightFlag, int category, int userScaleFlag, double weight, long measureTime, String measureTimeFormat, int heartRate, double stature, double bmi, double bodyFatRate, int method, int resistance50, int resistance500, double res20LeftArm, double res20LeftLeg, double res20RightArm, double res20RightLeg, double res20Trunk, double res100LeftArm, double res100LeftLeg, double res100RightArm, double res100RightLeg, double res100Trunk, int resistance50Adjust, int resistance500Adjust, int lastResistance50Adjust, int lastResistance500Adjust, String originResistances, String kalman, OtherParams otherParams) {
        this.mac = mac;
        this.bleName = bleName;
        this.modelId = modelId;
        this.eightFlag = eightFlag;
        this.category = category;
        this.userScaleFlag = userScaleFlag;
        this.weight = weight;
        this.measureTime = measureTime;
        this.measureTimeFormat = measureTimeFormat;
        this.heartRate = heartRate;
        this.stature = stature;
        this.bmi = bmi;
        this.bodyFatRate = bodyFatRate;
        this.method = method;
        this.resistance50 = resistance50;
        this.resistance500 = resistance500;
        this.res20LeftArm = res20LeftArm;
        this.res20LeftLeg = res20LeftLeg;
        this.res20RightArm = res20RightArm;
        this.res20RightLeg = res20RightLeg;
        this.res20Trunk = res20Trunk;
        this.res100LeftArm = res100LeftArm;
        this.res100LeftLeg = res100LeftLeg;
        this.res100RightArm = res100RightArm;
        this.res100RightLeg = res100RightLeg;
        this.res100Trunk = res100Trunk;
        this.resistance50Adjust = resistance50Adjust;
        this.resistance500Adjust = resistance500Adjust;
        this.lastResistance50Adjust = lastResistance50Adjust;
        this.lastResistance500Adjust = lastResistance500Adjust;
        this.originResistances = originResistances;
        this.kalman = kalman;
        this.otherParams = otherParams;
    }

    /**
     * Whether the measurement has eight-electrode data (eight_flag 1, or 2 for a Kalman scale).
     */
    public boolean isEightScale() {
        return eightFlag == 1 || eightFlag == 2;
    }

    /**
     * Whether the eight-electrode data comes from a Kalman scale (eight_flag 2).
     */
    public boolean isNewEightScale() {
        // Any measurement this returns true for also makes isEightScale true, but not the reverse:
        // eightFlag 1 gives true there and false here.
        return eightFlag == 2;
    }

    /**
     * The ten getters below pass fixed positions 0 to 9 into originResistance. With
     * "480,490,500,510,520" this returns 480.0, while every 100 kHz getter returns 0.
     */
    public double getOriginResistanceLH20() {
        return originResistance(0);
    }

    public double getOriginResistanceRH20() {
        return originResistance(1);
    }

    public double getOriginResistanceLF20() {
        return originResistance(2);
    }

    public double getOriginResistanceRF20() {
        return originResistance(3);
    }

    public double getOriginResistanceT20() {
        return originResistance(4);
    }

    public double getOriginResistanceLH100() {
        return originResistance(5);
    }

    public double getOriginResistanceRH100() {
        return originResistance(6);
    }

    public double getOriginResistanceLF100() {
        return originResistance(7);
    }

    public double getOriginResistanceRF100() {
        return originResistance(8);
    }

    public double getOriginResistanceT100() {
        return originResistance(9);
    }

    /**
     * One of the ten comma-separated origin impedances, left before right: LH, RH, LF, RF, T at
     * 20 kHz, then the same at 100 kHz. 0 when there are none.
     */
    private double originResistance(int position) {
        // TextUtils.isEmpty is true for both null and "", so split never runs on a null string.
        if (TextUtils.isEmpty(originResistances)) {
            return 0;
        }
        // String.split drops trailing empty entries, so "1,2,," gives two parts. An empty or
        // non-numeric entry in the middle makes parseDouble throw NumberFormatException to the
        // caller.
        String[] split = originResistances.split(",");
        // A list shorter than ten returns 0 for the missing positions: with "400,410,420",
        // position 2 gives 420.0 and position 5 gives 0. parseDouble trims surrounding spaces, so
        // "400, 410" also reads.
        return position < split.length ? Double.parseDouble(split[position]) : 0;
    }

    /**
     * The user and SDK facts stored with a measurement.
     */
    public static class OtherParams {
        /**
         * Every field is final and set once by the constructor, and the class declares no getters
         * for them.
         */
        private final int platform;
        private final String sdkVersion;
        private final String appId;
        private final String ruleVersion;
        private final long bodyIndexFlag;
        private final int addedIndexFlag;
        private final String gender;
        private final int age;
        private final double userHeight;
        private final int sportMode;
        private final String algorithmVersion;

        /**
         * Stores the arguments as given, without checks: gender stays a free string, and age and
         * userHeight are not range-tested.
         */
        public OtherParams(int platform, String sdkVersion, String appId, String ruleVersion, long bodyIndexFlag, int addedIndexFlag, String gender, int age, double userHeight, int sportMode, String algorithmVersion) {
            this.platform = platform;
            this.sdkVersion = sdkVersion;
            this.appId = appId;
            this.ruleVersion = ruleVersion;
            this.bodyIndexFlag = bodyIndexFlag;
            this.addedIndexFlag = addedIndexFlag;
            this.gender = gender;
            this.age = age;
            this.userHeight = userHeight;
            this.sportMode = sportMode;
            this.algorithmVersion = algorithmVersion;
        }
    }
}
