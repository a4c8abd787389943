/*
 * Ignores which view was clicked, so every view it is attached to leads to TeamActivity, started
 * through the manual sport activity.
 */
package com.android.metallic.bp2017.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens TeamActivity, using the activity's context as the intent's context.
 */
class OpenTeamClickListener implements View.OnClickListener
{
    OpenTeamClickListener(final AddSportManualActivity addSportManualActivity) {
        activity = addSportManualActivity;
    }

    @Override
    public void onClick(final View view)
    {
        final Intent intent = new Intent(activity.context, TeamActivity.class);
        activity.startActivity(intent);
    }

    final AddSportManualActivity activity;
}
