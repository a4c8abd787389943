/*
 * Stand-in for Google Play services: the map. It keeps its markers and camera; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class c {
    public int mapType;
    public boolean myLocationEnabled;
    public final List<com.google.android.gms.maps.model.c> markers = new ArrayList<>();
    public LatLng cameraTarget;
    public float cameraZoom;

    /** Sets the map type. */
    public void a(int type) {
        mapType = type;
    }

    /** Turns the my-location layer on or off. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Adds a marker. */
    public com.google.android.gms.maps.model.c a(MarkerOptions options) {
        com.google.android.gms.maps.model.c marker = new com.google.android.gms.maps.model.c(this, options);
        markers.add(marker);
        return marker;
    }

    /** Moves the camera. */
    public void a(b update) {
        if (update.target != null) cameraTarget = update.target;
        if (update.zoom != null) cameraZoom = update.zoom;
    }

    /** Animates the camera; with nothing drawn, the same as moving it. */
    public void b(b update) {
        a(update);
    }
}
