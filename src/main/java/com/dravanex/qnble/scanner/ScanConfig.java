/*
 * Immutable scan settings built through the nested Builder: each setter stores one value and
 * returns the builder for chaining, and build copies the values into a new ScanConfig. Any value
 * left unset keeps Java's default of 0, false or null, which is what ScanConfigManager starts
 * with.
 */
package com.dravanex.qnble.scanner;

/**
 * The scan settings QNConfig.save hands the scanner: the scan and connect timeouts in
 * milliseconds, whether to advertise for broadcast scales, and the company id advertisements
 * must carry.
 */
public class ScanConfig {
    private final long scanOutTime;
    private final long connectOutTime;
    private final boolean enhanceBleBroadcast;
    private final String companyId;

    /**
     * Copies each value, so changing the builder after build leaves this config as it was.
     */
    private ScanConfig(Builder builder) {
        this.scanOutTime = builder.scanOutTime;
        this.connectOutTime = builder.connectOutTime;
        this.enhanceBleBroadcast = builder.enhanceBleBroadcast;
        this.companyId = builder.companyId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private long scanOutTime;
        private long connectOutTime;
        private boolean enhanceBleBroadcast;
        private String companyId;

        public Builder scanOutTime(long scanOutTime) {
            this.scanOutTime = scanOutTime;
            return this;
        }

        public Builder connectOutTime(long connectOutTime) {
            this.connectOutTime = connectOutTime;
            return this;
        }

        public Builder setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
            this.enhanceBleBroadcast = enhanceBleBroadcast;
            return this;
        }

        public Builder setCompanyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can yield
         * several.
         */
        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}
