/*
 * Refreshes the GPS screen's clock. The time since startTime plus pauseStart is split into hours,
 * minutes and seconds and written to dateText as HH:MM:SS, then the runnable reposts itself with
 * no delay.
 */
package com.android.metallic.bp2017.activity;

import android.os.SystemClock;

class TimerTickRunnable implements Runnable {
    TimerTickRunnable(final AddSportGPSActivity addSportGPSActivity) {
        activity = addSportGPSActivity;
    }

    @Override
    public void run() {
        activity.pausedElapsed = SystemClock.elapsedRealtime() - activity.startTime;
        activity.resumeOffset = activity.pauseStart + activity.pausedElapsed;
        // E.g. 3725000 ms gives 3725 s, then 62 minutes and 5 seconds, then 1 hour, shown as
        // 01:02:05.
        activity.seconds = (int) (activity.resumeOffset / 1000);
        activity.minutes = activity.seconds / 60;
        activity.seconds = activity.seconds % 60;
        activity.hours = activity.minutes / 60;
        activity.dateText.setText(String.format("%02d", activity.hours) + ":"
                + String.format("%02d", activity.minutes % 60) + ":" + String.format("%02d", activity.seconds));
        activity.handler.postDelayed(this, 0);
    }

    final AddSportGPSActivity activity;

}
