package com.android.metallic.bp2017.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the API stand-in. Every test class extends this, so the
 * stand-in is up and api.host points at it before ApiUrls is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String PASSWORD = "password";
    static ApiServer server = startServer();

    private static ApiServer startServer() {
        ApiServer api = ApiServer.start(0);
        System.setProperty("api.host", api.host());
        return api;
    }

    /** Stores a fresh token for the user, as a login does. */
    static void signIn(String email) {
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), server.signIn(email, PASSWORD));
    }

    /** Runs the main looper until the condition holds, while replies arrive from other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last, with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertStarted(next, type);
        return launch(type, next);
    }

    static void assertStarted(Intent intent, Class<?> type) {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
    }

    /** Signs in and opens the profile once it has loaded. */
    static ProfileActivity openProfile(String email) {
        signIn(email);
        ProfileActivity profile = launch(ProfileActivity.class, new Intent());
        waitFor(() -> text(profile, R.id.tv_unit).endsWith("Mins"));
        return profile;
    }

    /** Saves an add screen, then hands its result back to the profile, which reloads. */
    static void saveAndReturn(ProfileActivity profile, Activity add) {
        click(add, R.id.btn_save);
        waitForToast("Activity saved");
        waitFor(add::isFinishing);
        if (shadowOf(add).getResultCode() != Activity.RESULT_OK) throw new AssertionError("not RESULT_OK");
        String before = text(profile, R.id.tv_unit);
        shadowOf(profile).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> !text(profile, R.id.tv_unit).equals(before));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of one column of the rows listed in ll_sportlist. */
    static List<String> column(Activity activity, int id) {
        ViewGroup list = activity.findViewById(R.id.ll_sportlist);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
