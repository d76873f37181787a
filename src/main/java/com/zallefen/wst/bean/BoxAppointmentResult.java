/*
 * Wraps one BoxResult in data next to the inherited err_msg and error fields.
 */
package com.zallefen.wst.bean;

public class BoxAppointmentResult extends BaseBean {
    private BoxResult data;

    public BoxResult getData() {
        return data;
    }

    public void setData(BoxResult data) {
        this.data = data;
    }
}
