package com.qn.device.out;

/**
 * A measurement decoded from a share code: the scale's serial number and the data.
 */
public class QNShareData {
    private String sn;
    private QNScaleData QNScaleData;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public QNScaleData getQNScaleData() {
        return QNScaleData;
    }

    public void setQNScaleData(QNScaleData QNScaleData) {
        this.QNScaleData = QNScaleData;
    }
}
