/*
 * Pairs a MessageCountBean of counts with an official MessageWSTBean; either stays null until its
 * setter runs, so readers should check before use.
 */
package com.zallefen.wst.bean;

public class MessageCountResult extends BaseBean {
  private MessageCountBean data;
  private MessageWSTBean official;
  
  
  public MessageWSTBean getOfficial() {
    return official;
  }
  
  public void setOfficial(MessageWSTBean official) {
    this.official = official;
  }
  
  
  public MessageCountBean getData() {
    return data;
  }
  
  public void setData(MessageCountBean data) {
    this.data = data;
  }
}
