package com.qn.device.out;

/**
 * The user a measurement is computed for. Holds the members that the built code reads;
 * gender is "male" or "female", height in centimetres.
 */
public class QNUser {
    private String gender;
    private int height;
    private boolean asia;

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMale() {
        return "male".equals(gender);
    }

    public boolean isAsia() {
        return asia;
    }
}
