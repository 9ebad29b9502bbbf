/*
 * Carries one success flag for the deletion of the users the app chose, and crosses a Parcel as a
 * single byte.
 */
package com.dravanex.scale.wsp.model.recieve;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a user-managing scale answers to deleting the users the app chose.
 */
public class UserDefinedDeleteResult implements Parcelable {
    public static final Creator<UserDefinedDeleteResult> CREATOR = new Creator<UserDefinedDeleteResult>() {
        @Override
        public UserDefinedDeleteResult createFromParcel(Parcel in) {
            return new UserDefinedDeleteResult(in);
        }

        @Override
        public UserDefinedDeleteResult[] newArray(int size) {
            return new UserDefinedDeleteResult[size];
        }
    };

    /**
     * False until set, so a result built with the no-argument constructor reads as a failed
     * delete.
     */
    private boolean deleteSuccess;

    public boolean isDeleteSuccess() {
        return deleteSuccess;
    }

    public void setDeleteSuccess(boolean deleteSuccess) {
        this.deleteSuccess = deleteSuccess;
    }

    public UserDefinedDeleteResult() {
    }

    protected UserDefinedDeleteResult(Parcel in) {
        // Written as 1 or 0; any nonzero byte reads back as true.
        deleteSuccess = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (deleteSuccess ? 1 : 0));
    }
}
