/*
 * Shows the splash layout for 3000 ms, then opens ProfileActivity if AppUtils.getUserData returns
 * a non-empty value and LoginActivity otherwise. It then finishes itself so the back button does
 * not return here.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

public class SplashActivity extends AppCompatActivity {

    private Context context;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.context = this;
        AppUtils.setUserData(context, "Splash");
        // The Handler is created during construction on the main thread, so the runnable runs on
        // the UI thread once the delay has passed.
        handler.postDelayed(new NavigateRunnable(), 3000);
    }

    // Opens the profile when a token is stored, otherwise the login screen
    private void navigateNext() {
        if (AppUtils.getUserData(context) != null
                && !AppUtils.getUserData(context).isEmpty()) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        finish();
    }

    public class NavigateRunnable implements Runnable {
        @Override
        public void run() {
            navigateNext();
        }
    }
}
