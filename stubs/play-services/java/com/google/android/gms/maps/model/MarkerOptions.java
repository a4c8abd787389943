/*
 * Stand-in for Google Play services: what a new marker shows.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title;
    public a_2 icon;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions a(a_2 icon) {
        this.icon = icon;
        return this;
    }
}
