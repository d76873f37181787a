/*
 * Wraps a list of IntegrationHelpData entries together with share settings and a QR code string,
 * all stored exactly as set.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class IntegrationHelpResult extends BaseBean {
  /**
   * The getter hands back this same list, not a copy, and it is null until set.
   */
  private List<IntegrationHelpData> data;
  
 
	private ShareBean share;
	
	public ShareBean getShare() {
		return share;
	}
	public void setShare(ShareBean share) {
		this.share = share;
	}
	
	
  
  private String qrCode;//二维码
  
  public List<IntegrationHelpData> getData() {
    return data;
  }
  
  public void setData(List<IntegrationHelpData> data) {
    this.data = data;
  }
  
  public String getQrCode() {
    return qrCode;
  }
  
  public void setQrCode(String qrCode) {
    this.qrCode = qrCode;
  }
}
