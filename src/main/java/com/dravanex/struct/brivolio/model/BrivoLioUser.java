/*
 * A plain data holder for one scale user's profile, slot and flags, which register, visit and
 * update commands send. buildUser fills every field except userId in one call. The remaining
 * helpers check the slot range and the gender, and toString renders the user as JSON-like text for
 * logs.
 */
package com.dravanex.struct.brivolio.model;

import com.dravanex.struct.blecenter.constant.Gender;
import com.dravanex.struct.blecenter.utils.ConvertUtils;
import com.dravanex.struct.brivolio.constant.SlimAlgorithm;
import com.dravanex.struct.brivolio.constant.SlimUserType;
import com.dravanex.struct.brivolio.constant.SlimWorkMode;

/**
 * 减重秤用户: the data sent to register, visit or update a user on the scale (index 1 to 8).
 */
public class BrivoLioUser {
    public Gender gender;
    public int age;
    public double height;
    /**
     * Together with athlete, this maps through SlimAlgorithm.getScaleCode to 0, 1 or 2; athlete
     * has no effect when this is WEIGHT_ALGORITHM.
     */
    public SlimAlgorithm userAlgorithm;
    /**
     * The scale user slot; indexIn1To8 checks the 1-to-8 range, but neither buildUser nor setIndex
     * does.
     */
    public int index;
    public int key;
    public boolean athlete;
    public boolean needRegister;
    public boolean visitor;
    public int fatGrade;
    public double baseWeight;
    public SlimUserType userType;
    public SlimWorkMode workMode;
    public String userId;

    /**
     * Sets every field except userId, which stays null unless it is assigned directly, because
     * there is no setter for it.
     */
    public static BrivoLioUser buildUser(Gender gender, int age, double height, SlimAlgorithm userAlgorithm, int index, int key,
                                         boolean athlete, boolean needRegister, boolean visitor, int fatGrade, double baseWeight,
                                         SlimUserType userType, SlimWorkMode workMode) {
        BrivoLioUser user = new BrivoLioUser();
        user.gender = gender;
        user.age = age;
        user.height = height;
        user.userAlgorithm = userAlgorithm;
        user.index = index;
        user.key = key;
        user.athlete = athlete;
        user.needRegister = needRegister;
        user.visitor = visitor;
        user.fatGrade = fatGrade;
        user.baseWeight = baseWeight;
        user.userType = userType;
        user.workMode = workMode;
        return user;
    }

    /**
     * The range check is delegated to ConvertUtils; test it before sending the index to the scale,
     * since nothing else here does.
     */
    public boolean indexIn1To8() {
        return ConvertUtils.isIntIn1To8(index);
    }

    /**
     * Any gender other than MALE, including null, counts as not male.
     */
    public boolean isMale() {
        return gender == Gender.MALE;
    }

    public Gender getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public double getHeight() {
        return height;
    }

    public SlimAlgorithm getUserAlgorithm() {
        return userAlgorithm;
    }

    public String getUserId() {
        return userId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public boolean isNeedRegister() {
        return needRegister;
    }

    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public int getFatGrade() {
        return fatGrade;
    }

    public double getBaseWeight() {
        return baseWeight;
    }

    public SlimUserType getUserType() {
        return userType;
    }

    public SlimWorkMode getWorkMode() {
        return workMode;
    }

    @Override
    public String toString() {
        // userId is left out of the string form.
        return "{\"BrivoLioUser\": {\"gender\": \"" + gender + "\", \"age\":" + age + ", \"height\":" + height +
                ", \"userAlgorithm\": \"" + userAlgorithm + "\", \"index\":" + index + ", \"key\":" + key +
                ", \"athlete\":" + athlete + ", \"needRegister\":" + needRegister + ", \"visitor\":" + visitor +
                ", \"fatGrade\":" + fatGrade + ", \"baseWeight\":" + baseWeight + ", \"userType\": \"" + userType +
                "\", \"workMode\": \"" + workMode + "\"}}";
    }
}
