package com.dravanex.struct.blecenter.opera;

/**
 * 手环扫描执行者单例; built on first use, after BleOperator.initLib has set the context.
 */
final class WristBleScanExecutorImpl extends WristBleScanExecutor {
    private static volatile WristBleScanExecutorImpl instance;

    public static WristBleScanExecutorImpl getInstance() {
        if (instance == null) {
            synchronized (WristBleScanExecutorImpl.class) {
                if (instance == null) {
                    instance = new WristBleScanExecutorImpl();
                }
            }
        }
        return instance;
    }
}
