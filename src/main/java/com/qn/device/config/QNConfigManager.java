/*
 * Process-wide holder for one QNConfig. getInstance returns a single QNConfigManager, created when
 * InstanceHolder is first initialized, and getQNConfig returns null until setQNConfig stores a
 * value.
 */
package com.qn.device.config;

import com.qn.device.out.QNConfig;

/**
 * 配置维护类
 */
public class QNConfigManager {
    private QNConfig qnConfig;

    private QNConfigManager() {
    }

    /**
     * 获取唯一实例
     */
    public static QNConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public QNConfig getQNConfig() {
        return qnConfig;
    }

    public void setQNConfig(QNConfig qnConfig) {
        this.qnConfig = qnConfig;
    }

    public static class InstanceHolder {
        private static QNConfigManager instance = new QNConfigManager();

        public static QNConfigManager getInstance() {
            return instance;
        }
    }

}
