/*
 * Keeps one eagerly created factory, reached through a static holder class, whose only job is to
 * hand out a new QNBleDevice on each createDevice call.
 */
package com.qn.device.out;

public class DeviceFactory {


    public static DeviceFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    private DeviceFactory() {

    }

    public QNBleDevice createDevice() {
        return new QNBleDevice();
    }

    public static class InstanceHolder {
        private static DeviceFactory instance = new DeviceFactory();
        public static DeviceFactory getInstance() {
            return instance;
        }
    }

}
