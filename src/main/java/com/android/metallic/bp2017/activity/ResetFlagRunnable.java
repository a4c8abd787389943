/*
 * Sets the GPS activity's backPressed flag to false each time it runs.
 */
package com.android.metallic.bp2017.activity;

class ResetFlagRunnable implements Runnable {
    ResetFlagRunnable(final AddSportGPSActivity addSportGPSActivity) {
        activity = addSportGPSActivity;
    }

    @Override
    public void run() {
        activity.backPressed = false;
    }

    final AddSportGPSActivity activity;

}
