/*
 * A mutable data holder: FileData carries string and numeric settings plus a list of per-model
 * ModelsBean entries, all reached through plain getters and setters. The only logic is in
 * ModelsBean's two flag tests. isNeedShow reads single bits out of bodyIndexFlag, and isAddedShow
 * compares addedIndexFlag with 1. Fields that are never set keep Java defaults: 0 for numbers and
 * null for strings and the list. Both classes override toString to print every field.
 */
package com.qn.device.bean;

import java.util.List;

public class FileData {

    private String appId;
    private int serverType;
    private String packageNameArray;
    private int connectOther;
    private String defaultModel;
    private int defaultMethod;
    /**
     * Stored as a long like ModelsBean.bodyIndexFlag, but FileData has no bit test of its own for
     * this value.
     */
    private long defaultIndexFlag;
    private int defaultAddedFlag;
    private long updateTimeStamp;
    private int physiqueFlag;
    private String dockerSecretKey;
    private String defaultScaleName;
    private int followMethodFlag;
    private int encryptResFlag;
    private int indicatorControlType;
    /**
     * Null until setModels is called. The getter and setter pass the same List reference in and
     * out, so changes a caller makes through that list show up here.
     */
    private List<ModelsBean> models;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public int getConnectOther() {
        return connectOther;
    }

    public void setConnectOther(int connectOther) {
        this.connectOther = connectOther;
    }

    public String getDefaultModel() {
        return defaultModel;
    }

    public void setDefaultModel(String defaultModel) {
        this.defaultModel = defaultModel;
    }

    public int getDefaultMethod() {
        return defaultMethod;
    }

    public void setDefaultMethod(int defaultMethod) {
        this.defaultMethod = defaultMethod;
    }

    public long getDefaultIndexFlag() {
        return defaultIndexFlag;
    }

    public void setDefaultIndexFlag(long defaultIndexFlag) {
        this.defaultIndexFlag = defaultIndexFlag;
    }

    public int getDefaultAddedFlag() {
        return defaultAddedFlag;
    }

    public void setDefaultAddedFlag(int defaultAddedFlag) {
        this.defaultAddedFlag = defaultAddedFlag;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getPhysiqueFlag() {
        return physiqueFlag;
    }

    public void setPhysiqueFlag(int physiqueFlag) {
        this.physiqueFlag = physiqueFlag;
    }

    public String getDockerSecretKey() {
        return dockerSecretKey;
    }

    public void setDockerSecretKey(String dockerSecretKey) {
        this.dockerSecretKey = dockerSecretKey;
    }

    public String getDefaultScaleName() {
        return defaultScaleName;
    }

    public void setDefaultScaleName(String defaultScaleName) {
        this.defaultScaleName = defaultScaleName;
    }

    public int getFollowMethodFlag() {
        return followMethodFlag;
    }

    public void setFollowMethodFlag(int followMethodFlag) {
        this.followMethodFlag = followMethodFlag;
    }

    public int getEncryptResFlag() {
        return encryptResFlag;
    }

    public void setEncryptResFlag(int encryptResFlag) {
        this.encryptResFlag = encryptResFlag;
    }

    public int getIndicatorControlType() {
        return indicatorControlType;
    }

    public void setIndicatorControlType(int indicatorControlType) {
        this.indicatorControlType = indicatorControlType;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    @Override
    public String toString() {
        // Prints models before defaultScaleName rather than in declaration order. The list is
        // rendered by List.toString, which calls ModelsBean.toString for each entry, and a null
        // list prints as null.
        return "FileData{" +
                "appId='" + appId + '\'' +
                ", serverType=" + serverType +
                ", packageNameArray='" + packageNameArray + '\'' +
                ", connectOther=" + connectOther +
                ", defaultModel='" + defaultModel + '\'' +
                ", defaultMethod=" + defaultMethod +
                ", defaultIndexFlag=" + defaultIndexFlag +
                ", defaultAddedFlag=" + defaultAddedFlag +
                ", updateTimeStamp=" + updateTimeStamp +
                ", physiqueFlag=" + physiqueFlag +
                ", dockerSecretKey=" + dockerSecretKey +
                ", models=" + models +
                ", defaultScaleName=" + defaultScaleName +
                ", followMethodFlag=" + followMethodFlag +
                ", encryptResFlag=" + encryptResFlag +
                ", indicatorControlType=" + indicatorControlType +
                '}';
    }

    /**
     * One entry of FileData.models. Each field keeps its default until a setter fills it.
     */
    public static class ModelsBean {

        private String model;
        private int method;
        private String internalModel;
        /**
         * isNeedShow reads this value bit by bit, and as a long it offers bit positions 0 through
         * 63.
         */
        private long bodyIndexFlag;
        private int addedIndexFlag;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public String getInternalModel() {
            return internalModel;
        }

        public void setInternalModel(String internalModel) {
            this.internalModel = internalModel;
        }

        public long getBodyIndexFlag() {
            return bodyIndexFlag;
        }

        public void setBodyIndexFlag(long bodyIndexFlag) {
            this.bodyIndexFlag = bodyIndexFlag;
        }

        public int getAddedIndexFlag() {
            return addedIndexFlag;
        }

        public void setAddedIndexFlag(int addedIndexFlag) {
            this.addedIndexFlag = addedIndexFlag;
        }

        /**
         * Shift binds tighter than &, so this computes (bodyIndexFlag >> bitNumber) & 1. With
         * bodyIndexFlag 5 (binary 101), bits 0 and 2 give true and bit 1 gives false. Java uses
         * only the low six bits of a long shift distance, so bitNumber 64 tests bit 0 again and -1
         * tests bit 63. The mask with 1 keeps the result at 0 or 1 even though >> is signed.
         */
        public boolean isNeedShow(int bitNumber) {
            return 1 == (bodyIndexFlag >> bitNumber & 1);
        }

        /**
         * True only when the value is exactly 1; 0, 2 or any other value gives false.
         */
        public boolean isAddedShow() {
            return 1 == addedIndexFlag;
        }

        @Override
        public String toString() {
            return "ModelsBean{" +
                    "model='" + model + '\'' +
                    ", method=" + method +
                    ", internalModel='" + internalModel + '\'' +
                    ", bodyIndexFlag=" + bodyIndexFlag +
                    ", addedIndexFlag=" + addedIndexFlag +
                    '}';
        }
    }
}
