/*
 * Carries a city and two double coordinates in public fields, with no accessors.
 */
package com.zallefen.wst.bean;

import java.io.Serializable;

public class LocationData implements Serializable {
    public String city;
    public double gLat;
    public double gLng;
}
