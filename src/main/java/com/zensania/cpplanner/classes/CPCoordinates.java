package com.zensania.cpplanner.classes;

/**
 * The centre of a CP area, stored under "All Coordinates/{roleID}/{area}" on the first punch.
 * The punch screens read the children "latitude" and "longitude" back by name.
 */
public class CPCoordinates {
    String location;
    String latitude;
    String longitude;

    public CPCoordinates() {
    }

    /**
     * Longitude comes before latitude, as the callers pass them.
     */
    public CPCoordinates(String location, String longitude, String latitude) {
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
