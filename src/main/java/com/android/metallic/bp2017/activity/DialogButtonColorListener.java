/*
 * Colors a date picker's buttons, positive green and negative purple, when the dialog is shown,
 * reading the colors through the manual sport activity's context. getButton is called in onShow
 * because the buttons exist by then.
 */
package com.android.metallic.bp2017.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.metallic.bp2017.R;

class DialogButtonColorListener implements DialogInterface.OnShowListener {
    final DatePickerDialog pickerDialog;
    DialogButtonColorListener(final AddSportManualActivity addSportManualActivity, final DatePickerDialog datePickerDialog) {
        activity = addSportManualActivity;
        pickerDialog = datePickerDialog;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.context.getResources().getColor(R.color.bpgreen));
        pickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.context.getResources().getColor(R.color.bppurple));
    }

    final AddSportManualActivity activity;
}
