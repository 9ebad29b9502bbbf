/*
 * Carries the success flag, the user id and the slot index of a registration, and crosses a Parcel
 * as a byte, a string and an int, in that order. The user id has only a setter, so the parcel is
 * the only thing that reads it back.
 */
package com.dravanex.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a user-managing scale answers to registering a user: success, the user and the slot given.
 */
public class UserRegisterResult implements Parcelable {
    public static final Creator<UserRegisterResult> CREATOR = new Creator<UserRegisterResult>() {
        @Override
        public UserRegisterResult createFromParcel(Parcel in) {
            return new UserRegisterResult(in);
        }

        @Override
        public UserRegisterResult[] newArray(int size) {
            return new UserRegisterResult[size];
        }
    };

    private boolean success;
    private String userId;
    private int userIndex;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public UserRegisterResult() {
    }

    protected UserRegisterResult(Parcel in) {
        // The read order byte, string, int matches writeToParcel; the byte becomes true for any
        // nonzero value.
        success = in.readByte() != 0;
        userId = in.readString();
        userIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(userId);
        dest.writeInt(userIndex);
    }
}
