package com.dravanex.tape.model;

/**
 * What the tape-measure service is given: the device (MAC, name, internal model) and the user.
 */
public class TapeUser {
    private String mac;
    private String bluetoothName;
    private String internalModel;
    private String userId;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setInternalModel(String internalModel) {
        this.internalModel = internalModel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
