/*
 * Wraps a single OrderPayBean, null until set, behind a plain getter and setter.
 */
package com.zallefen.wst.bean;

public class OrderPayResult extends BaseBean {
  
  private OrderPayBean data;
  
  
  public OrderPayBean getData() {
    return data;
  }
  
  public void setData(OrderPayBean data) {
    this.data = data;
  }
}
