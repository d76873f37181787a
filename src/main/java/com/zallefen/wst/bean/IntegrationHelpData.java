/*
 * Holds one points-help entry: a type label plus integer point and completion counts, read and
 * written through plain accessors with no checks.
 */
package com.zallefen.wst.bean;

public class IntegrationHelpData extends BaseBean {
  /**
   * No fixed set of type values exists in this code; the string is stored as given.
   */
  private String type;
  private int points;//积分
  /**
   * The snake_case field names carry over into accessor names such as getIs_success, so renaming a
   * field means renaming its getter and setter too.
   */
  private int is_success;//top方块是否完成（0 未完成 1完成）
  private int success_points;//积分兑换现金
  private int success_number;//师徒几个成功
  private int two_points;//徒孙积分兑换成功

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getPoints() {
    return points;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public int getIs_success() {
    return is_success;
  }

  public void setIs_success(int is_success) {
    this.is_success = is_success;
  }

  public int getSuccess_points() {
    return success_points;
  }

  public void setSuccess_points(int success_points) {
    this.success_points = success_points;
  }

  public int getSuccess_number() {
    return success_number;
  }

  public void setSuccess_number(int success_number) {
    this.success_number = success_number;
  }

  public int getTwo_points() {
    return two_points;
  }

  public void setTwo_points(int two_points) {
    this.two_points = two_points;
  }
}
