package com.fenletix.core.util.env.location;

/** Stand-in for the host framework's location answer model. */
public class LocationModel {

    private String country_code;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
