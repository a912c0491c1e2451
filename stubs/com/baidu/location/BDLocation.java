package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's location (not served): a fix and its address; fields the
 * device could not give stay empty.
 */
public class BDLocation {
    private double latitude;
    private double longitude;
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** Fills the address fields; null parts stay empty. */
    void setAddress(String country, String province, String city, String district, String street) {
        this.country = country == null ? "" : country;
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
        this.street = street == null ? "" : street;
    }
}
