/*
 * Date picker callback for the GPS sport screen that copies the chosen date onto the activity and
 * into dateText.
 */
package com.android.metallic.bp2017.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked date in pickedYear, pickedMonth and pickedDay, shown as day/month/year.
 */
class GpsDateSetListener implements DatePickerDialog.OnDateSetListener {
    GpsDateSetListener(final AddSportGPSActivity addSportGPSActivity) {
        activity = addSportGPSActivity;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        activity.pickedYear = year;
        activity.pickedMonth = monthOfYear;
        activity.pickedDay = dayOfMonth;
        // Picker months run from 0, so 1 is added for display: 5 March 2017 arrives as month 2 and
        // shows "5/3/2017".
        int m = activity.pickedMonth + 1;
        activity.dateText.setText(activity.pickedDay + "/" + m + "/" + activity.pickedYear);
    }

    final AddSportGPSActivity activity;
}
