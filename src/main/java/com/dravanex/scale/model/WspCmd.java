package com.dravanex.scale.model;

/**
 * A command for a Wi-Fi scale: the id it is sent under and its data bytes.
 */
public class WspCmd {
    private String uuid;
    private byte[] data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
