/*
 * Stand-in for Google Play services: a marker on the map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    public final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Removes the marker from its map. */
    public void remove() {
        map.markers.remove(this);
    }
}
