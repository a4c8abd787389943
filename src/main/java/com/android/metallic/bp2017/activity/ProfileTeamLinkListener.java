package com.android.metallic.bp2017.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens TeamActivity, using the profile activity's context as the intent's context.
 */
class ProfileTeamLinkListener implements View.OnClickListener {
    ProfileTeamLinkListener(final ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(activity.context,TeamActivity.class);
        activity.startActivity(intent);
    }

    final ProfileActivity activity;

}
