/*
 * Carries a visit result code and the slot visited, both ints, and crosses a Parcel with the
 * result first and the index second. The index has only a setter and is read back by the parcel
 * alone.
 */
package com.dravanex.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a user-managing scale answers to a user's visit (1 success, 4 failure as the slim-scale
 * bridge sets it) and the slot visited.
 */
public class UserVisitResult implements Parcelable {
    public static final Creator<UserVisitResult> CREATOR = new Creator<UserVisitResult>() {
        @Override
        public UserVisitResult createFromParcel(Parcel in) {
            return new UserVisitResult(in);
        }

        @Override
        public UserVisitResult[] newArray(int size) {
            return new UserVisitResult[size];
        }
    };

    private int visitResult;
    private int userIndex;

    public int getVisitResult() {
        return visitResult;
    }

    public void setVisitResult(int visitResult) {
        this.visitResult = visitResult;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public UserVisitResult() {
    }

    protected UserVisitResult(Parcel in) {
        // Must match writeToParcel's order; swapping these two reads would put the slot number
        // into the result code.
        visitResult = in.readInt();
        userIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visitResult);
        dest.writeInt(userIndex);
    }
}
