/*
 * Stand-in for Google Play services: a marker icon, the default pin in one hue.
 */
package com.google.android.gms.maps.model;

public class a_2 {
    public final float hue;

    a_2(float hue) {
        this.hue = hue;
    }
}
