/*
 * Holds one entry as seven Strings, an int openStore and two double coordinates, with plain
 * getters and setters and no logic. distance is a String, so it is not computed from gLat and
 * gLng; the two may disagree, and nothing here reconciles them.
 */
package com.zallefen.wst.bean;

public class StoreAddressBean extends BaseBean {
    private String address;
    private String agencyId;
    private String distance;
    private String id;
    private String img;
    private String mobile;
    private String name;
    /**
     * An int that reads 0 until setOpenStore runs; this class gives no meaning to its values.
     */
    private int openStore;
    /**
     * Doubles read 0.0 until set, so an unset position looks like latitude 0, longitude 0.
     */
    private double gLat;
    private double gLng;

    public String getAddress() {
        return address;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getOpenStore() {
        return openStore;
    }

    public double getgLat() {
        return gLat;
    }

    public double getgLng() {
        return gLng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenStore(int openStore) {
        this.openStore = openStore;
    }

    public void setgLat(double gLat) {
        this.gLat = gLat;
    }

    public void setgLng(double gLng) {
        this.gLng = gLng;
    }
}
