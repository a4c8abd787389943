/*
 * Shows the signed-in user's account. On create, and again when an add-sport screen returns
 * RESULT_OK, it posts a timestamp, its signature and the value from AppUtils.getUserData to the
 * user detail URL under the tag "volley.userprofile". A non-null reply is stored in profileJson
 * and parsed by PlayerParser on a background AsyncTask. The resulting UserProfile, or null on
 * failure, reaches setProfileData on the main thread, which fills the name, the team, the total
 * minutes, the image and one inflated row per sport. The held profile is passed on to the
 * add-sport screens, and its team name to the leaderboard screen.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.android.volley.VolleyError;
import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.core.UserProfile;
import com.android.metallic.bp2017.logging.AppLog;
import com.android.metallic.bp2017.network.VolleyCallback;
import com.android.metallic.bp2017.network.VolleyRequester;
import com.android.metallic.bp2017.json.PlayerParser;
import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

import java.util.HashMap;

import org.json.JSONObject;

public class ProfileActivity extends BaseToolbarActivity implements VolleyCallback {

    Context context;
    private JSONObject profileJson;
    private UserProfile profile;
    private VolleyRequester apiRequester;
    private RelativeLayout mainImageContainer;
    private ImageView imageView;
    private TextView nameView;
    private TextView unitView;
    private TextView teamNameView;
    private LinearLayout sportListLayout;
    private TextView addManualButton;
    private TextView addGpsButton;
    private TextView leaderboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        AppUtils.setUserData(context, "ProfileActivity");
        initViews();
        apiRequester = new VolleyRequester(context, this);
        setupToolbar("Account", false);

        // This runs after initViews and after the requester is built, because the reply callbacks
        // write into those views and fetchProfile uses the requester.
        fetchProfile();
    }

    private void fetchProfile() {
        final String url = ApiUrls.userDetailUrl;
        AppLog.log("arl: ProfileActivity", "url " + url);
        final HashMap<String, String> params = new HashMap<String, String>();
        try {
            // The timestamp is sent in seconds, and the signature is derived by shortHash from
            // that same value.
            final long currentTimestamp = System.currentTimeMillis()/ 1000L;
            final String signature = AppUtils.shortHash(currentTimestamp);
            params.put("timestamp", String.valueOf(currentTimestamp));
            params.put("signature", signature);
            params.put("token", AppUtils.getUserData(context));

            AppLog.log("arl: ProfileActivity", "timestamp " + String.valueOf(currentTimestamp));
            AppLog.log("arl: ProfileActivity", "signature " + signature);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        AppLog.log("arl: ProfileActivity", "volley called");
        // The tag must match the checks in onVolleyResponse and onVolleyFailure, otherwise the
        // reply is dropped.
        apiRequester.sendRequest(url, "volley.userprofile", params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reload the profile after a sport entry was added
        if (requestCode == 101) {
            // 101 is the request code used by both add-sport launches in processClick. Any other
            // result leaves the shown profile as it is.
            if (resultCode == RESULT_OK) {
                fetchProfile();
            }
        }
    }

    private void setProfileData(UserProfile res) {
        AppLog.log("arl: ProfileActivity", "setPublicationMain");
        profile = res;
        // null arrives from a failed request or a failed parse. The second toast is added only
        // when the device is also offline.
        if (profile == null) {
            showToast("Unable to load profile");
            if (!AppUtils.isNetworkAvailable(context)) {
                showToast("No network available");
            }
        } else {
            nameView.setText(profile.getName());
            // The team name is wrapped in <u> so that it shows underlined.
            String html = "<u>"+profile.getTeamName()+"</u>";
            teamNameView.setText(Html.fromHtml(html));
            // The total is shown with a minutes suffix, for example 45 becomes "45 Mins".
            unitView.setText(profile.getTotalUnits()+" Mins");
            loadImage();
            populateSports();
        }
    }

    private void populateSports() {
        AppLog.log("arl: ProfileActivity", "setSportLists");
        // Old rows are cleared only when the new list is non-empty, so a refetch that returns no
        // sports leaves the previous rows on screen. Each row is inflated without a parent and
        // then appended.
        if (!profile.getSports().isEmpty()) {
            sportListLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < profile.getSports().size(); i++) {
                RelativeLayout innerLayout = (RelativeLayout) inflater.inflate(R.layout.activity_profile_sport, null);
                TextView date = (TextView) innerLayout.findViewById(R.id.tv_sport_date);
                TextView name = (TextView) innerLayout.findViewById(R.id.tv_sport_name);
                TextView unit = (TextView) innerLayout.findViewById(R.id.tv_sport_unit);
                date.setText(profile.getSports().get(i).getDate());
                name.setText(profile.getSports().get(i).getName());
                unit.setText(profile.getSports().get(i).getUnit());
                sportListLayout.addView(innerLayout);
            }
        }
    }

    private void loadImage() {
        AppLog.log("arl: ProfileActivity", "setPublicationImage");
        System.gc();
        AQuery imageLoader = new AQuery(this);
        String url = profile.getImageUrl();
        // The cached bitmap, if any, is passed as the preset image so it shows while the URL
        // loads, and img_not_found is shown if loading fails.
        Bitmap cachedBitmap = imageLoader.getCachedImage(url);
        imageLoader.id(imageView).image(url, true, true, 0, R.drawable.img_not_found, cachedBitmap, AQuery.FADE_IN);
    }

    private void initViews() {
        mainImageContainer = (RelativeLayout) findViewById(R.id.rlMainImageContainer);
        imageView = (ImageView) findViewById(R.id.iv_titleImage);
        nameView = (TextView) findViewById(R.id.tv_name);
        teamNameView = (TextView) findViewById(R.id.tv_teamname);
        unitView = (TextView) findViewById(R.id.tv_unit);
        sportListLayout = (LinearLayout) findViewById(R.id.ll_sportlist);
        addManualButton = (TextView) findViewById(R.id.tv_addmin);
        addGpsButton = (TextView) findViewById(R.id.tv_addmingps);
        leaderboardView = (TextView) findViewById(R.id.tv_leaderboard);
        leaderboardView.setText("Leaderboards");

        TextView headingView = (TextView) findViewById(R.id.tv_teamheading);
        headingView.setText(Html.fromHtml("Team:"));
        headingView.setOnClickListener(new ProfileTeamLinkListener(this));
        teamNameView.setOnClickListener(new ProfileTeamButtonListener(this));
    }

    @Override
    public void onVolleyPreExecute() {
        AppLog.log("arl: ProfileActivity", "volley VPreExecute");
    }

    @Override
    public void onVolleyResponse(final JSONObject response, final String tag) {
        AppLog.log("arl: ProfileActivity", "volley VResponse");
        // A null reply is ignored here, so no error message appears for it. Only onVolleyFailure
        // reports request errors.
        if (response != null) {
            if (tag.equals("volley.userprofile")) {
                profileJson = response;
                AppLog.log("arl: ProfileActivity", "parsePublisherSections called");
                parseProfile();
            }
        }
    }

    @Override
    public void onVolleyFailure(final VolleyError error, final String tag) {
        AppLog.log("arl: ProfileActivity", "volley VResponse");
        if (tag.equals("volley.userprofile")) {
            setProfileData(null);
        }
    }

    private void parseProfile() {
        AppLog.log("arl: ProfileActivity", "parsePublisherSections");
        if (profileJson == null) {
            setProfileData(null);
        } else {
            new ProfileParseTask().execute();
        }
    }

    /**
     * doInBackground assigns the profile field off the main thread. onPostExecute then runs on the
     * main thread and hands the result to setProfileData, which assigns the field again.
     */
    private class ProfileParseTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            profile = PlayerParser.parsePlayer(profileJson);
            // Success is simply whether the parser returned a non-null profile.
            return profile == null ? false : true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onProfileParsed(success);
        }

        protected void onProfileParsed(final Boolean success) {
            if (success) {
                setProfileData(profile);
            } else {
                // A failed parse goes through the same null path as a failed request, which shows
                // the "Unable to load profile" toast.
                setProfileData(null);
            }
        }
    }

    public void processClick(View view) {

        if (view == addManualButton) {
            Intent intent = new Intent(context, AddSportManualActivity.class);
            // If the profile has not loaded yet, the extra carries null.
            intent.putExtra("profileObj", profile);
            startActivityForResult(intent, 101);
        }
        else if (view == addGpsButton) {
            Intent intent = new Intent(context, AddSportGPSActivity.class);
            intent.putExtra("profileObj", profile);
            startActivityForResult(intent, 101);
        }
        else if (view == leaderboardView) {
            Intent intent = new Intent(context, AllLeaderboardActivity.class);
            // The team name is added only once a profile is loaded. The leaderboard is started
            // without a result, so returning from it does not refetch.
            if (profile != null) {
                intent.putExtra("teamname", profile.getTeamName());
            }
            startActivity(intent);
        }
    }
}
