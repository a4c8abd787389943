/*
 * Stand-in for Google Play services: the factory of marker icons.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    /** The default pin in the given hue, 0 to 360. */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
