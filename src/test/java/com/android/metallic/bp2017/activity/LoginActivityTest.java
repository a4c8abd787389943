/*
 * Each test launches a fresh login screen, fills in email, password and the remember box, and
 * clicks login. A correct pair stores a token and opens the profile, a bad email or blank password
 * is stopped at once, and a wrong password shows the server's message and stores nothing. A
 * stopped server gives the check-credentials message. Remember me fills in the form on the next
 * launch until a sign-in with the box unticked clears it.
 */
package com.android.metallic.bp2017.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

import apistub.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login checks the form, signs in against the API and can remember the credentials. */
public class LoginActivityTest extends AppTestBase {
    private static final String EMAIL = "ben.keller@example.com";

    /**
     * Returns right after the click; a test that needs the reply waits for finishing or for a
     * toast itself.
     */
    private LoginActivity submit(String email, String password, boolean remember) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.ck_remember)).setChecked(remember);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void signsInStoresTokenAndOpensProfile() {
        LoginActivity login = submit(EMAIL, PASSWORD, false);
        waitFor(login::isFinishing);
        assertStarted(shadowOf(login).getNextStartedActivity(), ProfileActivity.class);
        assertNotNull(AppUtils.getUserData(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void checksEmailAndPasswordBeforeSending() {
        // Both messages are read straight after the click with no waiting, so these checks run on
        // the click itself; a password of only spaces counts as missing.
        submit("not-an-email", PASSWORD, false);
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        LoginActivity login = submit(EMAIL, "  ", false);
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void showsServerErrorAndStaysOnWrongPassword() {
        LoginActivity login = submit(EMAIL, "wrong", false);
        waitForToast("Invalid email or password");
        assertFalse(login.isFinishing());
        assertNull(AppUtils.getUserData(login));
    }

    @Test
    public void failedRequestAsksToCheckCredentials() {
        // The server is stopped so the request fails, then restarted on the same port in finally,
        // because api.host was set once and later tests still use it.
        int port = server.port();
        server.stop();
        try {
            submit(EMAIL, PASSWORD, false);
            waitForToast("Please check your email and password.");
        } finally {
            server = ApiServer.start(port);
        }
    }

    @Test
    public void rememberMeFillsInTheFormNextTimeAndUntickedClearsIt() {
        waitFor(submit(EMAIL, PASSWORD, true)::isFinishing);
        // Clearing the token leaves only the remembered credentials to carry over to the next
        // launch.
        AppUtils.clearUserData(RuntimeEnvironment.getApplication());
        LoginActivity next = launch(LoginActivity.class, new Intent());
        assertEquals(EMAIL, text(next, R.id.et_email));
        assertEquals(PASSWORD, text(next, R.id.et_pwd));
        assertTrue(((CheckBox) next.findViewById(R.id.ck_remember)).isChecked());

        // One sign-in with the box unticked erases what was remembered, so the email field opens
        // empty.
        waitFor(submit(EMAIL, PASSWORD, false)::isFinishing);
        AppUtils.clearUserData(RuntimeEnvironment.getApplication());
        assertEquals("", text(launch(LoginActivity.class, new Intent()), R.id.et_email));
    }
}
