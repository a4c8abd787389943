/*
 * Stand-in for Google Play services: what a new marker shows.
 */
package com.google.android.gms.maps.model;

/**
 * Holds a marker's position, title and icon in public fields, unlike Play services, which keeps
 * them behind getters.
 */
public class MarkerOptions {
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
