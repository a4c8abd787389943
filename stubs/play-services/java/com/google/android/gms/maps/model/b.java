/*
 * Stand-in for Google Play services: the factory of marker icons.
 */
package com.google.android.gms.maps.model;

public class b {
    /** The default pin in the given hue, 0 to 360. */
    public static a_2 a(float hue) {
        return new a_2(hue);
    }
}
