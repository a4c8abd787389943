/*
 * Stand-in for Google Play services: a marker on the map.
 */
package com.google.android.gms.maps.model;

public class c {
    private final com.google.android.gms.maps.c map;
    public final MarkerOptions options;

    public c(com.google.android.gms.maps.c map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Removes the marker from its map. */
    public void a() {
        map.markers.remove(this);
    }
}
