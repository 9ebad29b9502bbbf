package com.dravanex.struct.blecenter.opera;

/**
 * 扫描执行者单例; built on first use, after BleOperator.initLib has set the context.
 */
final class BleScanExecutorImpl extends BleScanExecutor {
    private static volatile BleScanExecutorImpl instance;

    public static BleScanExecutorImpl getInstance() {
        if (instance == null) {
            synchronized (BleScanExecutorImpl.class) {
                if (instance == null) {
                    instance = new BleScanExecutorImpl();
                }
            }
        }
        return instance;
    }
}
