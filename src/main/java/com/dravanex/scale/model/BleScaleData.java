/*
 * Holds one measurement and its body composition values, and moves it between components as a
 * Parcelable and as a Cloneable copy. The three init methods store the algorithm method and set
 * bmi from the weight already held and a height in cm, so setWeight must come before them. The
 * calc methods and the resistance conversions change no field. The protected constructor reads
 * fields in exactly the order writeToParcel writes them, with a missing measure time sent as -1.
 * isEightData decides from the five 20 kHz impedances alone whether a measurement counts as
 * eight-electrode.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A scale measurement: weight in kg, time, the impedances (the two of a four-electrode scale,
 * the ten of an eight-electrode one at 20 and 100 kHz, as measured and as the scale's origin
 * values), and the body composition indicators (rates in percent, masses in kg, the visceral fat
 * level, BMR, body age, body shape and score, and the segment and girth values of an
 * eight-electrode scale).
 *
 * The indicators are filled by the vendor's body composition algorithm (init, initWithSecAthlete,
 * initHeightScale and the calc methods below). The tree holds none of its formulas but the BMI's,
 * which its callers show (the weight over the square of the height): those methods keep what they
 * are given (method, height), compute the BMI and leave the other indicators as they stand; a
 * plain stand-in (README "Stand-ins").
 */
public class BleScaleData implements Parcelable, Cloneable {
    /**
     * Android finds this static field by name when it unparcels a BleScaleData. createFromParcel
     * defers to the protected constructor, and newArray makes typed arrays.
     */
    public static final Creator<BleScaleData> CREATOR = new Creator<BleScaleData>() {
        @Override
        public BleScaleData createFromParcel(Parcel in) {
            return new BleScaleData(in);
        }

        @Override
        public BleScaleData[] newArray(int size) {
            return new BleScaleData[size];
        }
    };

    /**
     * In kg. calcBmi reads it, so it must be set before init, initWithSecAthlete or
     * initHeightScale; setting it later leaves bmi stale.
     */
    private double weight;
    /**
     * May be null, and is parceled as -1 in that case. It is held by reference, so setMeasureTime
     * does not copy the Date.
     */
    private Date measureTime;
    /**
     * Held as given, null included; nothing here checks its format.
     */
    private String mac;
    /**
     * Set by each init method; 0 until one of them or setMethod runs.
     */
    private int method;
    /**
     * In cm, as calcBmi divides it by 100. init leaves it untouched, while initWithSecAthlete and
     * initHeightScale store the height they compute with.
     */
    private double height;
    /**
     * One decimal, 0 when the last init got no positive height; setBmi or a later init overwrites
     * it.
     */
    private double bmi;
    private double bodyfat;
    private double subfat;
    /**
     * visfat, bmr, bodyShape and bodyAge are ints while most other indicators are doubles. Each is
     * parceled with writeInt and must be read back with readInt.
     */
    private int visfat;
    private double water;
    private int bmr;
    private int bodyShape;
    private double protein;
    private double lbm;
    private double muscle;
    private double bone;
    private int bodyAge;
    private double score;
    private double muscleMass;
    private int heartRate;
    /**
     * Has a getter but no setter, so it stays 0 on a new instance and only the Parcel constructor
     * fills it.
     */
    private double heartIndex;
    /**
     * heightMode and lbPrecision are ints carried as given; nothing here reads them beyond getters
     * and parcel code.
     */
    private int heightMode;
    private int lbPrecision;
    /**
     * The two four-electrode impedances as ints; the true pair is kept apart from them and
     * parceled right after them.
     */
    private int resistance50;
    private int resistance500;
    private int trueResistance50;
    private int trueResistance500;
    /**
     * version and kalman have getters but no setters, so they are null on a new instance and only
     * a Parcel fills them.
     */
    private String version;
    private String kalman;
    /**
     * A single string, not parsed here; it is parceled as given, null included.
     */
    private String originResistances;
    /**
     * Has a setter but no getter; writeToParcel is its only reader here.
     */
    private boolean hasMeasured;
    /**
     * The five 20 kHz segment impedances. isEightData looks at these only, so they alone decide
     * whether the measurement counts as eight-electrode.
     */
    private double resistanceRH20;
    private double resistanceLH20;
    private double resistanceT20;
    private double resistanceRF20;
    private double resistanceLF20;
    /**
     * The five 100 kHz impedances, kept in the same segment order as the 20 kHz ones in both
     * parcel methods.
     */
    private double resistanceRH100;
    private double resistanceLH100;
    private double resistanceT100;
    private double resistanceRF100;
    private double resistanceLF100;
    /**
     * A second set of ten impedances in the same segment order, parceled right after the measured
     * ones.
     */
    private double originResistanceRH20;
    private double originResistanceLH20;
    private double originResistanceT20;
    private double originResistanceRF20;
    private double originResistanceLF20;
    private double originResistanceRH100;
    private double originResistanceLH100;
    private double originResistanceT100;
    private double originResistanceRF100;
    private double originResistanceLF100;
    /**
     * Per-segment values in the same five-segment order as the impedances. Nothing here sets them
     * except their setters and the Parcel constructor.
     */
    private double fatRH;
    private double fatLH;
    private double fatT;
    private double fatRF;
    private double fatLF;
    private double muscleRH;
    private double muscleLH;
    private double muscleT;
    private double muscleRF;
    private double muscleLF;
    /**
     * Girths and whr, set only through setters and the Parcel constructor, and parceled last.
     */
    private double bust;
    private double hip;
    private double waistline;
    private double neck;
    private double paunch;
    private double leftThigh;
    private double rightThigh;
    private double leftUpperArm;
    private double rightUpperArm;
    private double whr;

    /**
     * Every field starts at its Java default (0, false or null), so getMeasureTime returns null
     * and isEightData returns false until values are set.
     */
    public BleScaleData() {
    }

    /**
     * Must mirror writeToParcel field for field; one read of the wrong type or out of place shifts
     * every later field.
     */
    protected BleScaleData(Parcel in) {
        weight = in.readDouble();
        long measureTimeMillis = in.readLong();
        // -1 marks a missing time, so a real Date at -1 ms, just before the epoch, would also come
        // back as null.
        measureTime = measureTimeMillis == -1 ? null : new Date(measureTimeMillis);
        mac = in.readString();
        method = in.readInt();
        height = in.readDouble();
        bmi = in.readDouble();
        bodyfat = in.readDouble();
        subfat = in.readDouble();
        visfat = in.readInt();
        water = in.readDouble();
        bmr = in.readInt();
        bodyShape = in.readInt();
        protein = in.readDouble();
        lbm = in.readDouble();
        muscle = in.readDouble();
        bone = in.readDouble();
        bodyAge = in.readInt();
        score = in.readDouble();
        muscleMass = in.readDouble();
        heartRate = in.readInt();
        heartIndex = in.readDouble();
        heightMode = in.readInt();
        lbPrecision = in.readInt();
        resistance50 = in.readInt();
        resistance500 = in.readInt();
        trueResistance50 = in.readInt();
        trueResistance500 = in.readInt();
        version = in.readString();
        kalman = in.readString();
        originResistances = in.readString();
        // Written as one byte, 1 or 0; any nonzero byte reads back as true.
        hasMeasured = in.readByte() != 0;
        resistanceRH20 = in.readDouble();
        resistanceLH20 = in.readDouble();
        resistanceT20 = in.readDouble();
        resistanceRF20 = in.readDouble();
        resistanceLF20 = in.readDouble();
        resistanceRH100 = in.readDouble();
        resistanceLH100 = in.readDouble();
        resistanceT100 = in.readDouble();
        resistanceRF100 = in.readDouble();
        resistanceLF100 = in.readDouble();
        originResistanceRH20 = in.readDouble();
        originResistanceLH20 = in.readDouble();
        originResistanceT20 = in.readDouble();
        originResistanceRF20 = in.readDouble();
        originResistanceLF20 = in.readDouble();
        originResistanceRH100 = in.readDouble();
        originResistanceLH100 = in.readDouble();
        originResistanceT100 = in.readDouble();
        originResistanceRF100 = in.readDouble();
        originResistanceLF100 = in.readDouble();
        fatRH = in.readDouble();
        fatLH = in.readDouble();
        fatT = in.readDouble();
        fatRF = in.readDouble();
        fatLF = in.readDouble();
        muscleRH = in.readDouble();
        muscleLH = in.readDouble();
        muscleT = in.readDouble();
        muscleRF = in.readDouble();
        muscleLF = in.readDouble();
        bust = in.readDouble();
        hip = in.readDouble();
        waistline = in.readDouble();
        neck = in.readDouble();
        paunch = in.readDouble();
        leftThigh = in.readDouble();
        rightThigh = in.readDouble();
        leftUpperArm = in.readDouble();
        rightUpperArm = in.readDouble();
        whr = in.readDouble();
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Returns the held Date itself, so a caller that changes it changes this measurement too.
     */
    public Date getMeasureTime() {
        return measureTime;
    }

    /**
     * Keeps the caller's Date itself, so changing that Date later changes this measurement; only
     * clone makes its own copy.
     */
    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * After init this can differ from the height bmi was computed from, since init does not store
     * the user's height.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Does not recompute bmi; bmi is recomputed only by the init methods, from the height passed
     * to or read by them.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Reflects the last init or setBmi, not the current weight and height.
     */
    public double getBmi() {
        return bmi;
    }

    /**
     * Overwrites the computed value; a later init call replaces it again.
     */
    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(double bodyfat) {
        this.bodyfat = bodyfat;
    }

    public double getSubfat() {
        return subfat;
    }

    public void setSubfat(double subfat) {
        this.subfat = subfat;
    }

    public int getVisfat() {
        return visfat;
    }

    public void setVisfat(int visfat) {
        this.visfat = visfat;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getLbm() {
        return lbm;
    }

    public void setLbm(double lbm) {
        this.lbm = lbm;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getBone() {
        return bone;
    }

    public void setBone(double bone) {
        this.bone = bone;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getHeartIndex() {
        return heartIndex;
    }

    public int getHeightMode() {
        return heightMode;
    }

    public void setHeightMode(int heightMode) {
        this.heightMode = heightMode;
    }

    public int getLbPrecision() {
        return lbPrecision;
    }

    public void setLbPrecision(int lbPrecision) {
        this.lbPrecision = lbPrecision;
    }

    public int getResistance50() {
        return resistance50;
    }

    /**
     * Changing this int changes neither isEightData's answer nor any indicator.
     */
    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getTrueResistance50() {
        return trueResistance50;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public int getTrueResistance500() {
        return trueResistance500;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public String getVersion() {
        return version;
    }

    public String getKalman() {
        return kalman;
    }

    public String getOriginResistances() {
        return originResistances;
    }

    public void setOriginResistances(String originResistances) {
        this.originResistances = originResistances;
    }

    public void setHasMeasured(boolean hasMeasured) {
        this.hasMeasured = hasMeasured;
    }

    public double getResistanceRH20() {
        return resistanceRH20;
    }

    /**
     * Any positive value here makes isEightData return true.
     */
    public void setResistanceRH20(double resistanceRH20) {
        this.resistanceRH20 = resistanceRH20;
    }

    public double getResistanceLH20() {
        return resistanceLH20;
    }

    public void setResistanceLH20(double resistanceLH20) {
        this.resistanceLH20 = resistanceLH20;
    }

    public double getResistanceT20() {
        return resistanceT20;
    }

    public void setResistanceT20(double resistanceT20) {
        this.resistanceT20 = resistanceT20;
    }

    public double getResistanceRF20() {
        return resistanceRF20;
    }

    public void setResistanceRF20(double resistanceRF20) {
        this.resistanceRF20 = resistanceRF20;
    }

    public double getResistanceLF20() {
        return resistanceLF20;
    }

    public void setResistanceLF20(double resistanceLF20) {
        this.resistanceLF20 = resistanceLF20;
    }

    public double getResistanceRH100() {
        return resistanceRH100;
    }

    public void setResistanceRH100(double resistanceRH100) {
        this.resistanceRH100 = resistanceRH100;
    }

    public double getResistanceLH100() {
        return resistanceLH100;
    }

    public void setResistanceLH100(double resistanceLH100) {
        this.resistanceLH100 = resistanceLH100;
    }

    public double getResistanceT100() {
        return resistanceT100;
    }

    public void setResistanceT100(double resistanceT100) {
        this.resistanceT100 = resistanceT100;
    }

    public double getResistanceRF100() {
        return resistanceRF100;
    }

    public void setResistanceRF100(double resistanceRF100) {
        this.resistanceRF100 = resistanceRF100;
    }

    public double getResistanceLF100() {
        return resistanceLF100;
    }

    public void setResistanceLF100(double resistanceLF100) {
        this.resistanceLF100 = resistanceLF100;
    }

    public double getOriginResistanceRH20() {
        return originResistanceRH20;
    }

    public void setOriginResistanceRH20(double originResistanceRH20) {
        this.originResistanceRH20 = originResistanceRH20;
    }

    public double getOriginResistanceLH20() {
        return originResistanceLH20;
    }

    public void setOriginResistanceLH20(double originResistanceLH20) {
        this.originResistanceLH20 = originResistanceLH20;
    }

    public double getOriginResistanceT20() {
        return originResistanceT20;
    }

    public void setOriginResistanceT20(double originResistanceT20) {
        this.originResistanceT20 = originResistanceT20;
    }

    public double getOriginResistanceRF20() {
        return originResistanceRF20;
    }

    public void setOriginResistanceRF20(double originResistanceRF20) {
        this.originResistanceRF20 = originResistanceRF20;
    }

    public double getOriginResistanceLF20() {
        return originResistanceLF20;
    }

    public void setOriginResistanceLF20(double originResistanceLF20) {
        this.originResistanceLF20 = originResistanceLF20;
    }

    public double getOriginResistanceRH100() {
        return originResistanceRH100;
    }

    public void setOriginResistanceRH100(double originResistanceRH100) {
        this.originResistanceRH100 = originResistanceRH100;
    }

    public double getOriginResistanceLH100() {
        return originResistanceLH100;
    }

    public void setOriginResistanceLH100(double originResistanceLH100) {
        this.originResistanceLH100 = originResistanceLH100;
    }

    public double getOriginResistanceT100() {
        return originResistanceT100;
    }

    public void setOriginResistanceT100(double originResistanceT100) {
        this.originResistanceT100 = originResistanceT100;
    }

    public double getOriginResistanceRF100() {
        return originResistanceRF100;
    }

    public void setOriginResistanceRF100(double originResistanceRF100) {
        this.originResistanceRF100 = originResistanceRF100;
    }

    public double getOriginResistanceLF100() {
        return originResistanceLF100;
    }

    public void setOriginResistanceLF100(double originResistanceLF100) {
        this.originResistanceLF100 = originResistanceLF100;
    }

    public double getFatRH() {
        return fatRH;
    }

    public void setFatRH(double fatRH) {
        this.fatRH = fatRH;
    }

    public double getFatLH() {
        return fatLH;
    }

    public void setFatLH(double fatLH) {
        this.fatLH = fatLH;
    }

    public double getFatT() {
        return fatT;
    }

    public void setFatT(double fatT) {
        this.fatT = fatT;
    }

    public double getFatRF() {
        return fatRF;
    }

    public void setFatRF(double fatRF) {
        this.fatRF = fatRF;
    }

    public double getFatLF() {
        return fatLF;
    }

    public void setFatLF(double fatLF) {
        this.fatLF = fatLF;
    }

    public double getMuscleRH() {
        return muscleRH;
    }

    public void setMuscleRH(double muscleRH) {
        this.muscleRH = muscleRH;
    }

    public double getMuscleLH() {
        return muscleLH;
    }

    public void setMuscleLH(double muscleLH) {
        this.muscleLH = muscleLH;
    }

    public double getMuscleT() {
        return muscleT;
    }

    public void setMuscleT(double muscleT) {
        this.muscleT = muscleT;
    }

    public double getMuscleRF() {
        return muscleRF;
    }

    public void setMuscleRF(double muscleRF) {
        this.muscleRF = muscleRF;
    }

    public double getMuscleLF() {
        return muscleLF;
    }

    public void setMuscleLF(double muscleLF) {
        this.muscleLF = muscleLF;
    }

    public double getBust() {
        return bust;
    }

    public void setBust(double bust) {
        this.bust = bust;
    }

    public double getHip() {
        return hip;
    }

    public void setHip(double hip) {
        this.hip = hip;
    }

    public double getWaistline() {
        return waistline;
    }

    public void setWaistline(double waistline) {
        this.waistline = waistline;
    }

    public double getNeck() {
        return neck;
    }

    public void setNeck(double neck) {
        this.neck = neck;
    }

    public double getPaunch() {
        return paunch;
    }

    public void setPaunch(double paunch) {
        this.paunch = paunch;
    }

    public double getLeftThigh() {
        return leftThigh;
    }

    public void setLeftThigh(double leftThigh) {
        this.leftThigh = leftThigh;
    }

    public double getRightThigh() {
        return rightThigh;
    }

    public void setRightThigh(double rightThigh) {
        this.rightThigh = rightThigh;
    }

    public double getLeftUpperArm() {
        return leftUpperArm;
    }

    public void setLeftUpperArm(double leftUpperArm) {
        this.leftUpperArm = leftUpperArm;
    }

    public double getRightUpperArm() {
        return rightUpperArm;
    }

    public void setRightUpperArm(double rightUpperArm) {
        this.rightUpperArm = rightUpperArm;
    }

    public double getWhr() {
        return whr;
    }

    public void setWhr(double whr) {
        this.whr = whr;
    }

    /**
     * Whether the measurement has eight-electrode impedances.
     */
    public boolean isEightData() {
        // Any one of the five 20 kHz values above 0 is enough. With resistanceT20 at 480 and the
        // rest 0 it returns true. With all five at 0 it returns false even when every 100 kHz
        // value is set, and negatives and NaN count as absent, since NaN > 0 is false.
        return resistanceRH20 > 0 || resistanceLH20 > 0 || resistanceT20 > 0 || resistanceRF20 > 0 || resistanceLF20 > 0;
    }

    /**
     * Sets the algorithm method and computes the indicators for the user: the BMI for the user's
     * height (the vendor algorithm would compute the others here; the tree does not hold it).
     */
    public void init(int method, BleUser user, int flag) {
        // The user must not be null, as its height is read on the next line.
        this.method = method;
        // Uses the user's height, taken as cm, without storing it, so height keeps its earlier
        // value. With weight 60 and height 160 this gives 60 / 2.56 = 23.4375, rounded to 23.4.
        this.bmi = calcBmi(user.getHeight());
    }

    /**
     * Sets the algorithm method and height and computes the BMI for that height; see init.
     */
    public void initWithSecAthlete(int method, double height, int age, int gender, int athlete, int adjustProtein) {
        // Stores method first, as init does; the BMI uses the height argument, not a height held
        // by a user.
        this.method = method;
        // Stored so getHeight returns the height the BMI came from.
        this.height = height;
        this.bmi = calcBmi(height);
    }

    /**
     * Sets the algorithm method and the user's height for a height-scale measurement and computes
     * the BMI for that height; see init.
     */
    public void initHeightScale(int method, BleUser user, double height) {
        // Same steps as initWithSecAthlete, with the height given directly instead of taken from
        // the user.
        this.method = method;
        // Kept so getHeight matches the height bmi was computed from.
        this.height = height;
        this.bmi = calcBmi(height);
    }

    /**
     * The weight over the square of the height in cm, to one decimal: 70.02 kg at 170 cm gives
     * 24.2; 0 without a height.
     */
    private double calcBmi(double height) {
        // A zero or negative height returns 0. Without this, 0 cm would divide by zero and give
        // Infinity or NaN, not an exception, since the values are doubles.
        if (height <= 0) {
            return 0;
        }
        // cm to metres: 175 cm gives 1.75.
        double metres = height / 100;
        // Scaled by 10, rounded with Math.round to a long, then divided by 10.0 to keep one
        // decimal. For example, 80 kg at 180 cm gives 80 / 3.24 = 24.69, then 246.9, rounded to
        // 247, giving 24.7. A weight of 0 gives 0, and a NaN weight rounds to 0 as well.
        return Math.round(weight / (metres * metres) * 10) / 10.0;
    }

    /**
     * The protein adjustment the algorithm applies; none is held in the tree.
     */
    public static int getAdjustProtein() {
        // Static and fixed at 0, so it does not depend on any measurement or user.
        return 0;
    }

    /**
     * The eight-electrode indicators of the vendor algorithm (not in the tree): leaves the data
     * as it stands.
     */
    public void calcEightData(BleUser user, boolean isUserScale) {
    }

    /**
     * The eight-electrode indicators from the given impedances, keeping the measured ones; the
     * vendor algorithm is not in the tree: leaves the data as it stands.
     */
    public void calcEightDataNotChangeRes(BleUser user, EightResistanceData resistanceData, boolean calculateBodyAge) {
    }

    /**
     * Which impedances an eight-electrode measurement is computed from (0 the measured ones, 1 and
     * 2 the origin ones); the vendor rule is not in the tree, so 0.
     */
    public int calcEightCategoryV4(boolean isWspScale) {
        // Returns 0 whatever isWspScale is, so WSP and other scales get the same category.
        return 0;
    }

    /**
     * The Kalman-filtered eight-electrode indicators of the vendor algorithm (not in the tree):
     * leaves the data as it stands.
     */
    public void calcKalmanSpecialtyV2BodyData(int method, int isAthlete, int version, int height, int gender, int age, double weight,
                                              double resRH20, double resLH20, double resT20, double resRF20, double resLF20,
                                              double resRH100, double resLH100, double resT100, double resRF100, double resLF100,
                                              int isUseKalman, String kalman) {
    }

    /**
     * The four-electrode fit of eight-electrode indicators against the last measurement, of the
     * vendor algorithm (not in the tree): leaves the data as it stands.
     */
    public void calcSpecialtyQuadElectrodeBodyDataFit(int version, int category, int method, int isAthlete, int height, int gender, int age,
                                                      double weight, double resRH20, double resLH20, double resT20, double resRF20, double resLF20,
                                                      double resRH100, double resLH100, double resT100, double resRF100, double resLF100,
                                                      double lastResRH20, double lastResLH20, double lastResT20, double lastResRF20, double lastResLF20,
                                                      double lastResRH100, double lastResLH100, double lastResT100, double lastResRF100, double lastResLF100,
                                                      double lastWeight, long measureTime, long lastMeasureTime,
                                                      int r1, int r2, int r3, int r4, int r5, int r6, int r7, int r8, int r9, int r10) {
    }

    /**
     * The fit of eight-electrode indicators against an earlier measurement, of the vendor
     * algorithm (not in the tree): leaves the data as it stands.
     */
    public void calcSpecialtyBodyDataFit(int isAthlete, int height, int gender, int age,
                                         double weight, double resRH20, double resLH20, double resT20, double resRF20, double resLF20,
                                         double resRH100, double resLH100, double resT100, double resRF100, double resLF100,
                                         double lastWeight, double lastResRH20, double lastResLH20, double lastResT20, double lastResRF20,
                                         double lastResLF20, double lastResRH100, double lastResLH100, double lastResT100, double lastResRF100,
                                         double lastResLF100, int flag, long timestamp, long lastTimestamp) {
    }

    /**
     * The impedance as published (encrypted by the vendor's rule, which the tree does not hold):
     * the impedance itself.
     */
    public int calcEncryptPublicResistance(double weight, int resistance) {
        // Ignores weight and keeps the int unchanged, so 500 stays 500.
        return resistance;
    }

    /**
     * The impedance behind a published one (the reverse of calcEncryptPublicResistance): the
     * value itself.
     */
    public double calcDecryptPublicResistance(double weight, double publishResistance) {
        // Returns its input, so calcDecryptPublicResistance(w, calcEncryptPublicResistance(w, r))
        // gives r back as a double: 500 becomes 500.0.
        return publishResistance;
    }

    /**
     * The calibrated published impedance (vendor rule, not in the tree): the value itself, so 0
     * only for 0.
     */
    public double calcCalibrationPublicResistance(double weight, double publishResistance) {
        // Ignores weight; negative and NaN inputs pass through unchanged too.
        return publishResistance;
    }

    /**
     * The two published impedances as "r50,r500" (see calcEncryptPublicResistance).
     */
    public String encryptResistance(double weight, int resistance50, int resistance500) {
        // Each int is turned to text and joined with one comma and no spaces: 500 and 450 give
        // "500,450". Because the conversion returns its input, the string holds the raw values.
        return calcEncryptPublicResistance(weight, resistance50) + "," + calcEncryptPublicResistance(weight, resistance500);
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies every field shallowly: primitives are copied and Strings are
            // shared, which is harmless since String is immutable.
            BleScaleData data = (BleScaleData) super.clone();
            // Date is mutable, so the copy gets its own Date; without this, a change to one
            // measurement's time would show in the other.
            data.measureTime = measureTime == null ? null : new Date(measureTime.getTime());
            return data;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // marks the branch as unreachable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the protected constructor; a new field goes at the
        // same place in both.
        dest.writeDouble(weight);
        // Writes -1 for a null time, the sentinel the protected constructor turns back into null.
        dest.writeLong(measureTime == null ? -1 : measureTime.getTime());
        dest.writeString(mac);
        dest.writeInt(method);
        dest.writeDouble(height);
        dest.writeDouble(bmi);
        dest.writeDouble(bodyfat);
        dest.writeDouble(subfat);
        dest.writeInt(visfat);
        dest.writeDouble(water);
        dest.writeInt(bmr);
        dest.writeInt(bodyShape);
        dest.writeDouble(protein);
        dest.writeDouble(lbm);
        dest.writeDouble(muscle);
        dest.writeDouble(bone);
        dest.writeInt(bodyAge);
        dest.writeDouble(score);
        dest.writeDouble(muscleMass);
        dest.writeInt(heartRate);
        dest.writeDouble(heartIndex);
        dest.writeInt(heightMode);
        dest.writeInt(lbPrecision);
        dest.writeInt(resistance50);
        dest.writeInt(resistance500);
        dest.writeInt(trueResistance50);
        dest.writeInt(trueResistance500);
        dest.writeString(version);
        dest.writeString(kalman);
        dest.writeString(originResistances);
        // Stored as one byte, 1 or 0, matching readByte() != 0 in the constructor.
        dest.writeByte((byte) (hasMeasured ? 1 : 0));
        // Ten measured impedances, five at 20 kHz then five at 100 kHz, followed by ten origin
        // ones in the same order; the constructor reads them back in this order.
        dest.writeDouble(resistanceRH20);
        dest.writeDouble(resistanceLH20);
        dest.writeDouble(resistanceT20);
        dest.writeDouble(resistanceRF20);
        dest.writeDouble(resistanceLF20);
        dest.writeDouble(resistanceRH100);
        dest.writeDouble(resistanceLH100);
        dest.writeDouble(resistanceT100);
        dest.writeDouble(resistanceRF100);
        dest.writeDouble(resistanceLF100);
        dest.writeDouble(originResistanceRH20);
        dest.writeDouble(originResistanceLH20);
        dest.writeDouble(originResistanceT20);
        dest.writeDouble(originResistanceRF20);
        dest.writeDouble(originResistanceLF20);
        dest.writeDouble(originResistanceRH100);
        dest.writeDouble(originResistanceLH100);
        dest.writeDouble(originResistanceT100);
        dest.writeDouble(originResistanceRF100);
        dest.writeDouble(originResistanceLF100);
        // Segment values and girths close the Parcel; a new field appended after whr must also be
        // read after whr.
        dest.writeDouble(fatRH);
        dest.writeDouble(fatLH);
        dest.writeDouble(fatT);
        dest.writeDouble(fatRF);
        dest.writeDouble(fatLF);
        dest.writeDouble(muscleRH);
        dest.writeDouble(muscleLH);
        dest.writeDouble(muscleT);
        dest.writeDouble(muscleRF);
        dest.writeDouble(muscleLF);
        dest.writeDouble(bust);
        dest.writeDouble(hip);
        dest.writeDouble(waistline);
        dest.writeDouble(neck);
        dest.writeDouble(paunch);
        dest.writeDouble(leftThigh);
        dest.writeDouble(rightThigh);
        dest.writeDouble(leftUpperArm);
        dest.writeDouble(rightUpperArm);
        dest.writeDouble(whr);
    }
}
