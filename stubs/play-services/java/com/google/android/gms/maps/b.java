/*
 * Stand-in for Google Play services: a camera update and the factory methods that make one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class b {
    final LatLng target;
    final Float zoom;

    private b(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Centres the camera on a point. */
    public static b a(LatLng target) {
        return new b(target, null);
    }

    /** Sets the camera's zoom. */
    public static b a(float zoom) {
        return new b(null, zoom);
    }
}
