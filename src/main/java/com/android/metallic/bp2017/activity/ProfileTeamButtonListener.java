package com.android.metallic.bp2017.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens TeamActivity from the profile screen, with context as the intent's context.
 */
class ProfileTeamButtonListener implements View.OnClickListener {
    ProfileTeamButtonListener(final ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(activity.context,TeamActivity.class);
        activity.startActivity(intent);
    }

    final ProfileActivity activity;
}
