package com.king.friend.locator.classes;

import java.io.Serializable;

/**
 * A place's name and point. Serializable so it can travel in a geofence's intent extras.
 */
public class LocationDetails implements Serializable {

    private String addressName;
    private double latitude;
    private double longitude;

    public LocationDetails(String addressName, double latitude, double longitude) {
        this.addressName = addressName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
