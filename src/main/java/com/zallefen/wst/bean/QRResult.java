/*
 * Single-field wrapper around a QRBean; getData returns null until setData runs.
 */
package com.zallefen.wst.bean;

public class QRResult extends BaseBean {
    /**
     * 二维码信息
     */
    private QRBean data;

    public QRBean getData() {
        return data;
    }

    public void setData(QRBean data) {
        this.data = data;
    }
}
