/*
 * Gathers SDK-wide settings as plain fields set without validation: units, language, timeouts,
 * screen and GPS flags, broadcast interval, duplicate-MAC allowance, broadcast enhancement and
 * company id. Only save pushes them anywhere. It registers this object with QNConfigManager and
 * builds a new ScanConfig from the scan timeout, adjusted connect timeout, enhancement flag and
 * company id. It installs that in ScanConfigManager, then copies the company id into the shared
 * scale config. Setter calls made after save reach the scan and scale configs only on a later
 * save.
 */
package com.qn.device.out;

import androidx.annotation.NonNull;

import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.utils.QNBleLogger;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.model.BleScaleConfig;
import com.qn.device.config.QNConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import app.auth.SdkUtils;

/**
 * DESC：通用配置
 */
public class QNConfig {
    private int unit;
    private int language;
    private int heightUnit;
    //扫描超时时间
    private long scanOutTime = 0;
    //连接超时时间，大于0且小于3000时按3000处理
    private long connectOutTime = 30000L;
    private boolean onlyScreenOn;
    //检测蓝牙状态时是否不检测gps
    private boolean notCheckGPS;
    //广播间隔
    private int duration;
    //允许重复mac
    private boolean allowDuplicates;

    /**
     * Passed to ScanConfig on save; it has no effect before then.
     */
    private boolean enhanceBleBroadcast;

    /**
     * Sent to both the scan config and the scale config by save.
     */
    private String companyId;

    /**
     * 保存配置，并同步到扫描配置和秤配置
     */
    public void save(@NonNull QNResultCallback callback) {
        // @NonNull is only an annotation and is not enforced at runtime. A null callback is
        // logged, and nothing is stored or synced.
        if (callback == null) {
            QNBleLogger.e(SdkUtils.prependSdkTag("QNConfig","save--callback\u4e3anull"));
            return;
        }

        // Stored before the timeout floor is applied, so the manager receives this object with the
        // raw connectOutTime.
        QNConfigManager.getInstance().setQNConfig(this);

        // The floor applies to a local copy only. For example, 1500 becomes 3000 in the
        // ScanConfig, while 0 or negative values pass unchanged, as do 3000 and the 30000 default.
        long connectTime = connectOutTime;
        if (connectTime > 0 && connectTime < 3000) {
            connectTime = 3000L;
        }

        ScanConfig config = ScanConfig.builder()
                .scanOutTime(scanOutTime)
                .connectOutTime(connectTime)
                .setEnhanceBleBroadcast(enhanceBleBroadcast)
                .setCompanyId(companyId)
                .build();

        ScanConfigManager.getInstance().setConfig(config);

        // Read, change only the company id, then write back, so the object's other scale settings
        // are kept as they were.
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setCompanyId(companyId);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        // Once past the null check there is no failure branch, so OK is reported every time.
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
    }

    public String getCompanyId() {
        return companyId;
    }

    public long getConnectOutTime() {
        return connectOutTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public int getLanguage() {
        return language;
    }

    public long getScanOutTime() {
        return scanOutTime;
    }

    public int getUnit() {
        return unit;
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public boolean isOnlyScreenOn() {
        return onlyScreenOn;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * 设置连接超时时间
     *
     * @param connectOutTime 毫秒
     */
    public void setConnectOutTime(long connectOutTime) {
        // Stored as given; the 3000 ms floor is applied only inside save.
        this.connectOutTime = connectOutTime;
    }

    /**
     * 广播间隔
     *
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public QNConfig setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
        // Unlike the other setters, this returns the same object so calls can be chained.
        return this;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public void setOnlyScreenOn(boolean onlyScreenOn) {
        this.onlyScreenOn = onlyScreenOn;
    }

    public void setScanOutTime(long scanOutTime) {
        this.scanOutTime = scanOutTime;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
