/*
 * Shows the sign-in screen, checks the entered email and password, and posts them with a timestamp
 * in seconds and its signature to the sign-in URL. The VolleyCallback methods handle the reply
 * under the tag "volley.login". On success the returned token goes to AppUtils.saveUserData and
 * the profile screen opens. The remember box then decides whether the email and password are
 * stored DES-encrypted in the "credentailPref" preferences or whether that file is cleared, and
 * initViews reads the same file back so remembered values prefill the fields. If
 * AppUtils.getUserData already yields a non-empty value at start, the screen closes itself.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.core.URLSpanNoUnderline;
import com.android.metallic.bp2017.network.VolleyCallback;
import com.android.metallic.bp2017.network.VolleyRequester;
import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements VolleyCallback {

    SharedPreferences prefs;
    public Context context;
    private EditText emailField;
    private EditText passwordField;
    private Button loginButton;
    private CheckBox rememberCheckBox;
    public Toast toast;
    private VolleyRequester apiRequester;
    private String secretKey = "YOUR_SECRET_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        AppUtils.setUserData(context, "LoginActivity");

        // finish() only schedules the close and execution continues, so the requester and views
        // below are still set up for this instance.
        if (AppUtils.getUserData(context) != null
                && !AppUtils.getUserData(context).isEmpty()) {
            Toast.makeText(context, "User already login.", Toast.LENGTH_SHORT).show();
            finish();
        }

        apiRequester = new VolleyRequester(context, this);
        initViews();
    }

    // Replaces every URL span with one that is drawn without underline
    public Spannable makeLinksNoUnderline(Spannable spannable) {
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration. Start and end are read before removeSpan because a removed span no longer has
        // a position. For example, a link over characters 10 to 20 is replaced by a no-underline
        // span over 10 to 20, with flags 0.
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new URLSpanNoUnderline(context, span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        return spannable;
    }

    private void initViews() {
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        rememberCheckBox = (CheckBox) findViewById(R.id.ck_remember);
        TextView textView = (TextView) findViewById(R.id.tv_label);

        String text = "<font color='#999999'>If you have not yet registered for the Active Teams challenge, please visit </font> <font color='#007833'><a href='http://www.activeteams.example'>www.activeteams.example</a></font><font color='#999999'> for full details.</font>";
        // Html.fromHtml turns the font and anchor tags into colour and URL spans, and the cast to
        // Spannable lets makeLinksNoUnderline swap those spans in place.
        Spannable hyperlink = (Spannable) Html.fromHtml(text);

        // Without LinkMovementMethod the link spans would still be drawn but would not react to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(makeLinksNoUnderline(hyperlink));

        prefs = getSharedPreferences("credentailPref", MODE_PRIVATE);

        // A null default marks a missing key, and both keys must be present before anything is
        // restored.
        String encryptedEmail = prefs.getString("email", null);
        String encryptedPassword = prefs.getString("password", null);

        // Restore remembered credentials
        if (encryptedEmail != null && encryptedPassword != null) {
            rememberCheckBox.setChecked(true);
            // The key string comes from getSecretKey(context).toString(), the same way
            // saveCredentials builds it, so the decrypt matches the earlier encrypt.
            emailField.setText(AppUtils.decryptDes(encryptedEmail, AppUtils.getSecretKey(context).toString()));
            passwordField.setText(AppUtils.decryptDes(encryptedPassword, AppUtils.getSecretKey(context).toString()));
        }
    }

    public void showToast(String msg) {
        // If the previous toast is still on screen, only its text is replaced instead of queueing
        // another toast, so quick repeated errors show just the latest message.
        if (toast != null && toast.getView() != null && toast.getView().isShown()) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void processClick(View view) {

        // The checks run in order and stop at the first failure, and the network is checked last,
        // so no request is sent while offline. The password is trimmed, so a password of only
        // spaces counts as empty.
        if (view == loginButton) {
            String email = emailField.getText().toString().trim();
            final String password = passwordField.getText().toString().trim();

            if (!AppUtils.isValidEmail(email)) {
                showToast("Invalid email");
                emailField.requestFocus();
            } else if (null == password
                    || password != null && password.isEmpty()) {
                showToast("Enter password");
                passwordField.requestFocus();
            } else if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "No network available",
                        Toast.LENGTH_SHORT).show();
            } else {
                login(email, password);
            }
        }
    }

    private void login(String userName, String password) {
        final String url = ApiUrls.signInUrl;
        final HashMap<String, String> params = new HashMap<>();
        try {
            // The clock is read once and converted to seconds, for example 1,234,567,890,123 ms
            // becomes 1,234,567,890.
            final long currentTimestamp = System.currentTimeMillis()/ 1000L;
            // The signature is computed by shortHash from the same timestamp value that is sent,
            // so both parameters come from this one clock reading.
            final String signature = AppUtils.shortHash(currentTimestamp);

            params.put("timestamp", String.valueOf(currentTimestamp));
            params.put("signature", signature);

            params.put("user_name", userName);
            params.put("password", password);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // The tag must match the checks in onVolleyResponse and onVolleyFailure. If building the
        // map failed partway, the request still goes out with whatever entries were added.
        apiRequester.sendRequest(url, "volley.login", params);
    }

    @Override
    public void onVolleyPreExecute() {
    }

    @Override
    public void onVolleyResponse(final JSONObject response, final String tag) {
        try {
            if (tag.equalsIgnoreCase("volley.login")) {
                // When status is true, the token is taken from the first element of the "data"
                // array. A non-null reply without a true status shows data[0].error, and if that
                // path is missing the JSONException falls to the generic message.
                if (response != null && response.has("status") && response.getBoolean("status")) {
                    saveTokenAndProceed(response.getJSONArray("data").getJSONObject(0).getString("token"));
                    // saveTokenAndProceed has already called finish(), but the activity and its
                    // views stay usable until they are destroyed, so the checkbox and fields can
                    // still be read here.
                    if (rememberCheckBox.isChecked()) {
                        saveCredentials();
                    } else {
                        clearCredentials();
                    }
                } else if (response == null) {
                    showError("Please check your email and password.");
                } else {
                    showError(response.getJSONArray("data").getJSONObject(0).getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError("Please check your email and password.");
        }
    }

    private void clearCredentials() {
        prefs = getSharedPreferences("credentailPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() removes every key in the file, not just email and password, and commit() writes
        // synchronously.
        editor.clear();
        editor.commit();
    }

    private void saveCredentials() {
        // The values are read from the fields when the reply arrives and trimmed the same way as
        // for the request.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        prefs = getSharedPreferences("credentailPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("email", AppUtils.encryptDes(email, AppUtils.getSecretKey(context).toString()));
        editor.putString("password", AppUtils.encryptDes(password, AppUtils.getSecretKey(context).toString()));
        editor.commit();
    }

    private void saveTokenAndProceed(String token) {
        AppUtils.saveUserData(context, token);
        // The profile screen opens only if the value read back is non-empty. finish() runs in
        // either case, so an empty value closes this screen without opening another.
        if (AppUtils.getUserData(context) != null
                && !AppUtils.getUserData(context).isEmpty()) {
            startActivity(new Intent(this, ProfileActivity.class));
        }
        finish();
    }

    private void showError(String error) {
        showToast(error);
        emailField.requestFocus();
    }

    @Override
    public void onVolleyFailure(VolleyError error, String tag) {
        // Every failure on the login tag gets the same generic message, and showError moves the
        // focus back to the email field.
        if (tag.equalsIgnoreCase("volley.login")) {
            showError("Please check your email and password.");
        }
    }
}
