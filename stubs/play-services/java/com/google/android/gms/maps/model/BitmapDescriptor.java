/*
 * Stand-in for Google Play services: a marker icon, the default pin in one hue.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
