/*
 * Holds a shipment's state, shipper name and list of tracking detail entries.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class LogisticsData extends BaseBean {

  /**
   * The two capitalized fields are assigned without this. in their setters, which works because
   * the lowercase parameter names differ from the field names.
   */
  private String State;
  private String ShipperName;
  private List<LogisticsDetailData> data;

  public String getState() {
    return State;
  }

  public void setState(String state) {
    State = state;
  }

  public String getShipperName() {
    return ShipperName;
  }

  public void setShipperName(String shipperName) {
    ShipperName = shipperName;
  }

  public List<LogisticsDetailData> getData() {
    return data;
  }

  public void setData(List<LogisticsDetailData> data) {
    this.data = data;
  }
}
