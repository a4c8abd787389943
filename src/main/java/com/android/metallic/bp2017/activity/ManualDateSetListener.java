/*
 * Date picker callback for the manual sport screen that stores the chosen year, month and day on
 * the activity.
 */
package com.android.metallic.bp2017.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ManualDateSetListener implements DatePickerDialog.OnDateSetListener{
    ManualDateSetListener(final AddSportManualActivity addSportManualActivity) {
        activity = addSportManualActivity;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        activity.year = year;
        activity.month = monthOfYear;
        activity.day = dayOfMonth;
        // Only the day and the month name are shown; the zero-based month is passed to
        // getMonthName as is.
        activity.dateText.setText(activity.day + " " + AddSportManualActivity.getMonthName(activity.month));
    }

    final AddSportManualActivity activity;

}
