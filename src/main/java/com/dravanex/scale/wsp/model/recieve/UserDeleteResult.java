/*
 * Carries a single integer outcome of a user delete and crosses a Parcel as one int. There is a
 * getter but no setter, so a value other than 0 can arrive only through the parcel constructor.
 */
package com.dravanex.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a Wi-Fi scale answers to deleting users.
 */
public class UserDeleteResult implements Parcelable {
    public static final Creator<UserDeleteResult> CREATOR = new Creator<UserDeleteResult>() {
        @Override
        public UserDeleteResult createFromParcel(Parcel in) {
            return new UserDeleteResult(in);
        }

        @Override
        public UserDeleteResult[] newArray(int size) {
            return new UserDeleteResult[size];
        }
    };

    /**
     * 0 for a result built with the no-argument constructor.
     */
    private int deleteResult;

    public int getDeleteResult() {
        return deleteResult;
    }

    public UserDeleteResult() {
    }

    protected UserDeleteResult(Parcel in) {
        deleteResult = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deleteResult);
    }
}
