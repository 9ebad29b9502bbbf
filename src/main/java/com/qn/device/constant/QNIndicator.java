/*
 * Declares body-measurement indicator codes as int constants, each paired with a display name and,
 * for many, a unit string. Callers match an indicator's int code against these constants to find
 * its name and unit. As interface fields, all are implicitly public static final compile-time
 * constants, so a changed value reaches callers only when they are recompiled. Codes run 1 to 17,
 * 21 to 38 and 101 to 124, with no constants in the gaps.
 */
package com.qn.device.constant;

public interface QNIndicator {
    int TYPE_WEIGHT = 1;
    String TYPE_WEIGHT_NAME = "weight";
    String TYPE_WEIGHT_UNIT = "kg";

    int TYPE_BMI = 2;
    String TYPE_BMI_NAME = "BMI";
    String TYPE_BMI_UNIT = "";


    int TYPE_BODYFAT = 3;
    String TYPE_BODYFAT_NAME = "body fat rate";
    String TYPE_BODYFAT_UNIT = "%";


    int TYPE_SUBFAT = 4;
    String TYPE_SUBFAT_NAME = "subcutaneous fat";
    String TYPE_SUBFAT_UNIT = "%";


    int TYPE_VISFAT = 5;
    String TYPE_VISFAT_NAME = "visceral fat";
    String TYPE_VISFAT_UNIT = "";

    int TYPE_WATER = 6;
    String TYPE_WATER_NAME = "body water rate";
    String TYPE_WATER_UNIT = "%";


    int TYPE_MUSCLE = 7;
    String TYPE_MUSCLE_NAME = "muscle rate";
    String TYPE_MUSCLE_UNIT = "%";


    int TYPE_BONE = 8;
    String TYPE_BONE_NAME = "bone mass";
    String TYPE_BONE_UNIT = "kg";


    int TYPE_BMR = 9;
    String TYPE_BMR_NAME = "BMR";
    String TYPE_BMR_UNIT = "Kcal";


    int TYPE_BODY_SHAPE = 10;
    String TYPE_BODY_SHAPE_NAME = "body type";
    String TYPE_BODY_SHAPE_UNIT = "";

    int TYPE_PROTEIN = 11;
    String TYPE_PROTEIN_NAME = "protein";
    String TYPE_PROTEIN_UNIT = "%";


    int TYPE_LBM = 12;
    String TYPE_LBM_NAME = "lean body weight";
    String TYPE_LBM_UNIT = "kg";


    int TYPE_MUSCLE_MASS = 13;
    String TYPE_MUSCLE_MASS_NAME = "muscle mass";
    String TYPE_MUSCLE_MASS_UNIT = "kg";


    /**
     * This unit and the heart-rate unit below are non-ASCII text. The source must be compiled with
     * the matching encoding, or these strings come out altered.
     */
    int TYPE_BODY_AGE = 14;
    String TYPE_BODY_AGE_NAME = "metabolic age";
    String TYPE_BODY_AGE_UNIT = "岁";


    int TYPE_SCORE = 15;
    String TYPE_SCORE_NAME = "health score";
    String TYPE_SCORE_UNIT = "";


    int TYPE_HEART_RATE = 16;
    String TYPE_HEART_RATE_NAME = "heart rate";
    String TYPE_HEART_RATE_UNIT = "次/分";


    int TYPE_HEART_INDEX = 17;
    String TYPE_HEART_INDEX_NAME = "heart index";
    String TYPE_HEART_INDEX_UNIT = "";

    /**
     * Codes jump from 17 to 21, so a code of 18 to 20 matches no constant here. The unit constant
     * below leaves out the INDEX part that its code and name constants carry.
     */
    int TYPE_FAT_MASS_INDEX = 21;
    String TYPE_FAT_MASS_INDEX_NAME = "fat mass";
    String TYPE_FAT_MASS_UNIT = "kg";


    int TYPE_OBESITY_DEGREE_INDEX = 22;
    String TYPE_OBESITY_DEGREE_INDEX_NAME = "obesity degree";
    String TYPE_OBESITY_DEGREE_UNIT = "%";


    int TYPE_WATER_CONTENT_INDEX = 23;
    String TYPE_WATER_CONTENT_INDEX_NAME = "water content";
    String TYPE_WATER_CONTENT_UNIT = "kg";


    int TYPE_PROTEIN_MASS_INDEX = 24;
    String TYPE_PROTEIN_MASS_INDEX_NAME = "protein mass";
    String TYPE_PROTEIN_MASS_UNIT = "kg";


    int TYPE_MINERAL_SALT_INDEX = 25;
    String TYPE_MINERAL_SALT_INDEX_NAME = "mineral salt";
    String TYPE_MINERAL_SALT_UNIT = "";


    int TYPE_BEST_VISUAL_WEIGHT_INDEX = 26;
    String TYPE_BEST_VISUAL_WEIGHT_INDEX_NAME = "best visual weight";
    String TYPE_BEST_VISUAL_WEIGHT_UNIT = "kg";


    int TYPE_STAND_WEIGHT_INDEX = 27;
    String TYPE_STAND_WEIGHT_INDEX_NAME = "stand weight";
    String TYPE_STAND_WEIGHT_UNIT = "kg";


    int TYPE_WEIGHT_CONTROL_INDEX = 28;
    String TYPE_WEIGHT_CONTROL_INDEX_NAME = "weight control";
    String TYPE_WEIGHT_CONTROL_UNIT = "kg";


    int TYPE_FAT_CONTROL_INDEX = 29;
    String TYPE_FAT_CONTROL_INDEX_NAME = "fat control";
    String TYPE_FAT_CONTROL_UNIT = "kg";


    int TYPE_MUSCLE_CONTROL_INDEX = 30;
    String TYPE_MUSCLE_CONTROL_INDEX_NAME = "muscle control";
    String TYPE_MUSCLE_CONTROL_UNIT = "kg";


    int TYPE_MUSCLE_MASS_RATE_INDEX = 31;
    String TYPE_MUSCLE_MASS_RATE_INDEX_NAME = "muscle mass rate";
    String TYPE_MUSCLE_MASS_RATE_UNIT = "%";


    int TYPE_FATTY_LIVER_RISK = 32;
    String TYPE_FATTY_LIVER_RISK_NAME = "fatty liver risk";
    String TYPE_FATTY_LIVER_RISK_UNIT = "";

    /**
     * From here through 38, and for most codes from 101 on, only a code and a name are declared,
     * with no unit constant to look up.
     */
    int TYPE_RESISTANCE_50KHZ = 33;
    String TYPE_RESISTANCE_50KHZ_NAME = "resistance 50khz";

    int TYPE_RESISTANCE_500KHZ = 34;
    String TYPE_RESISTANCE_500KHZ_NAME = "resistance 500khz";

    int TYPE_SUBFAT_INDEX = 35;
    String TYPE_SUBFAT_INDEX_NAME = "subcutaneous fat mass";


    int TYPE_SKELETAL_MUSCLE_INDEX = 36;
    String TYPE_SKELETAL_MUSCLE_INDEX_NAME = "smi";


    int TYPE_WAIST_HTP_RATIO = 37;
    String TYPE_WAIST_HTP_RATIO_NAME = "waist-hip ratio";


    int TYPE_OBESITY_LEVEL = 38;
    String TYPE_OBESITY_LEVEL_NAME = "obesity level";

    /**
     * Numbering jumps from 38 to 101, where the left/right limb and trunk segment values begin.
     * Codes 39 to 100 are not declared.
     */
    int TYPE_RIGHT_ARM_MUSCLE_WEIGHT_INDEX = 101;
    String TYPE_RIGHT_ARM_MUSCLE_WEIGHT_NAME = "right upper limb muscle weight";

    int TYPE_LEFT_ARM_MUSCLE_WEIGHT_INDEX = 102;
    String TYPE_LEFT_ARM_MUSCLE_WEIGHT_NAME = "left upper limb muscle weight";

    int TYPE_TRUNK_MUSCLE_WEIGHT_INDEX = 103;
    String TYPE_TRUNK_MUSCLE_WEIGHT_NAME = "trunk muscle weight";

    int TYPE_RIGHT_LEG_MUSCLE_WEIGHT_INDEX = 104;
    String TYPE_RIGHT_LEG_MUSCLE_WEIGHT_NAME = "lower right muscle weight";

    int TYPE_LEFT_LEG_MUSCLE_WEIGHT_INDEX = 105;
    String TYPE_LEFT_LEG_MUSCLE_WEIGHT_NAME = "lower left muscle weight";

    int TYPE_RIGHT_ARM_FAT_INDEX = 106;
    String TYPE_RIGHT_ARM_FAT_NAME = "right upper limb fat";

    int TYPE_LEFT_ARM_FAT_INDEX = 107;
    String TYPE_LEFT_ARM_FAT_NAME = "left upper limb fat";

    int TYPE_TRUNK_FAT_INDEX = 108;
    String TYPE_TRUNK_FAT_NAME = "trunk fat";

    int TYPE_RIGHT_LEG_FAT_INDEX = 109;
    String TYPE_RIGHT_LEG_FAT_NAME = "right leg fat";

    int TYPE_LEFT_LEG_FAT_INDEX = 110;
    String TYPE_LEFT_LEG_FAT_NAME = "left leg fat";

    /**
     * This name string equals TYPE_MINERAL_SALT_RATE_NAME (123), and TYPE_MUSCLE_MASS_RATE_NAME
     * (124) equals the name for 31. A name therefore does not identify a single code, so map from
     * the int code instead.
     */
    int TYPE_MINERAL_SALT_RATE_INDEX = 111;
    String TYPE_MINERAL_SALT_RATE_INDEX_NAME = "mineral salt rate";

    /**
     * 112 and 123 are the only codes from 101 on that have unit constants.
     */
    int TYPE_SKELETAL_MUSCLE_MASS = 112;
    String TYPE_SKELETAL_MUSCLE_MASS_NAME = "skeletal muscle mass";
    String TYPE_SKELETAL_MUSCLE_MASS_UNIT = "kg";

    int TYPE_RIGHT_ARM_FAT_MASS_INDEX = 113;
    String TYPE_RIGHT_ARM_FAT_MASS_NAME = "right upper limb fat mass";

    int TYPE_LEFT_ARM_FAT_MASS_INDEX = 114;
    String TYPE_LEFT_ARM_FAT_MASS_NAME = "left upper limb fat mass";

    int TYPE_TRUNK_FAT_MASS_INDEX = 115;
    String TYPE_TRUNK_FAT_MASS_NAME = "trunk fat mass";

    int TYPE_RIGHT_LEG_FAT_MASS_INDEX = 116;
    String TYPE_RIGHT_LEG_FAT_MASS_NAME = "right leg fat mass";

    int TYPE_LEFT_LEG_FAT_MASS_INDEX = 117;
    String TYPE_LEFT_LEG_FAT_MASS_NAME = "left leg fat mass";

    int TYPE_LEFT_ARM_MUSCLE_INDEX = 118;
    String TYPE_LEFT_ARM_MUSCLE_INDEX_NAME = "left arm muscle ratio";

    int TYPE_RIGHT_ARM_MUSCLE_INDEX = 119;
    String TYPE_RIGHT_ARM_MUSCLE_INDEX_NAME = "right arm muscle rate";

    int TYPE_TRUNK_MUSCLE_INDEX = 120;
    String TYPE_TRUNK_MUSCLE_INDEX_NAME = "sinew trunk ratio";

    int TYPE_LEFT_LEG_MUSCLE_INDEX = 121;
    String TYPE_LEFT_LEG_MUSCLE_INDEX_NAME = "left leg muscle ratio";

    int TYPE_RIGHT_LEG_MUSCLE_INDEX = 122;
    String TYPE_RIGHT_LEG_MUSCLE_INDEX_NAME = "right lower limb muscle ratio";

    int TYPE_MINERAL_SALT_RATE = 123;
    String TYPE_MINERAL_SALT_RATE_NAME = "mineral salt rate";
    String TYPE_MINERAL_SALT_RATE_UNIT = "%";

    /**
     * 124 has a name but no unit constant, even though code 31, which shares its name, has one.
     */
    int TYPE_MUSCLE_MASS_RATE = 124;
    String TYPE_MUSCLE_MASS_RATE_NAME = "muscle mass rate";


}
