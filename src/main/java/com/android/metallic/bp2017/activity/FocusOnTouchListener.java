/*
 * Any touch makes the manual sport activity's unit input focusable in touch mode and focuses it.
 * Returning false lets the touched view handle the event as usual.
 */
package com.android.metallic.bp2017.activity;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener{
    FocusOnTouchListener(final AddSportManualActivity addSportManualActivity) {
        activity = addSportManualActivity;
    }

    @Override
    public boolean onTouch(final View view,final MotionEvent event) {
        activity.sportUnitInput.setFocusableInTouchMode(true);
        activity.sportUnitInput.requestFocus();
        return false;
    }

    final AddSportManualActivity activity;

}
