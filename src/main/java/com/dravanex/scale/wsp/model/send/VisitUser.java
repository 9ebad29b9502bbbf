package com.dravanex.scale.wsp.model.send;

/**
 * A user slot on a Wi-Fi or user-managing scale, as sent to it.
 */
public class VisitUser {
    private Integer userIndex;

    public Integer getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(Integer userIndex) {
        this.userIndex = userIndex;
    }
}
