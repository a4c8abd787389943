/*
 * Stand-in for Google Play services: the location services' API token and fused provider.
 */
package com.google.android.gms.location;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
