package com.android.metallic.bp2017.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's id.
 */
public class DeviceIdentifier {
    private final Context context;

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    /** The device's ANDROID_ID, or null when it has none. */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
