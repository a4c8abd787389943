/*
 * Shows the user's team. On create it posts a timestamp, its signature and the
 * AppUtils.getUserData value to the team detail URL under the tag "volley.teamprofile". A non-null
 * reply is kept in teamJson and parsed into a MemberProfile by ProfileParser on a background
 * AsyncTask. The result, or null on failure, goes to setTeamData on the main thread, which fills
 * the team name, country, business unit, bonus and total minutes, loads the image and lists the
 * sports with their ranks. The leaderboard link passes the team name on and closes this screen.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.android.volley.VolleyError;
import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.core.MemberProfile;
import com.android.metallic.bp2017.logging.AppLog;
import com.android.metallic.bp2017.network.VolleyCallback;
import com.android.metallic.bp2017.network.VolleyRequester;
import com.android.metallic.bp2017.json.ProfileParser;
import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

import java.util.HashMap;

import org.json.JSONObject;

public class TeamActivity extends BaseToolbarActivity implements VolleyCallback {

    private Context context;
    private JSONObject teamJson;
    private MemberProfile team;
    private VolleyRequester apiRequester;
    private RelativeLayout mainImageContainer;
    private ImageView imageView;
    private TextView teamNameView;
    private TextView businessUnitView;
    private TextView countryView;
    private TextView bonusView;
    private TextView unitView;
    private LinearLayout sportListLayout;
    private TextView leaderboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        context = this;
        AppUtils.setUserData(context, "TeamActivity");
        initViews();
        apiRequester = new VolleyRequester(context, this);
        setupToolbar("My Team", true);

        // Data is rendered directly only when a team is already held; otherwise the request below
        // fetches it.
        if (team != null) {
            setTeamData(team);
        } else {
            final String url = ApiUrls.teamDetailUrl;
            AppLog.log("arl: TeamActivity", "url " + url);
            final HashMap<String, String> params = new HashMap<String, String>();
            try {
                // The timestamp is in seconds, and the signature is derived by shortHash from that
                // same value.
                final long currentTimestamp = System.currentTimeMillis()/ 1000L;
                final String signature = AppUtils.shortHash(currentTimestamp);
                params.put("timestamp", String.valueOf(currentTimestamp));
                params.put("signature", signature);
                params.put("token", AppUtils.getUserData(context));

                AppLog.log("arl: TeamActivity", "timestamp " + String.valueOf(currentTimestamp));
                AppLog.log("arl: TeamActivity", "signature " + signature);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            AppLog.log("arl: TeamActivity", "volley called");
            // The tag must match the checks in onVolleyResponse and onVolleyFailure.
            apiRequester.sendRequest(url, "volley.teamprofile", params);
        }
    }

    private void setTeamData(MemberProfile res) {
        AppLog.log("arl: TeamActivity", "setPublicationMain");
        team = res;
        // null comes from a failed request or a failed parse. The second toast is added only when
        // the device is offline.
        if (team == null) {
            showToast("Unable to load profile");
            if (!AppUtils.isNetworkAvailable(context)) {
                showToast("No network available");
            }
        } else {
            teamNameView.setText(team.getTeamName());
            countryView.setText(team.getCountry());
            businessUnitView.setText(team.getBusinessUnit());
            // Bonus and total both get a " mins" suffix, for example a bonus of 30 shows "30
            // mins".
            bonusView.setText(team.getBonus()+" mins");
            unitView.setText(team.getUnit()+" mins");
            loadImage();
            populateSports();
        }
    }

    private void populateSports() {
        AppLog.log("arl: TeamActivity", "setSportLists");
        // Rows are appended without clearing the layout first, so each call adds to any rows
        // already shown.
        if (!team.getSports().isEmpty()) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < team.getSports().size(); i++) {
                RelativeLayout innerLayout = (RelativeLayout) inflater.inflate(R.layout.activity_team_sport, null);
                // The row layout's date view holds the rank, counting from 1, so the third sport
                // shows "3".
                TextView rank = (TextView) innerLayout.findViewById(R.id.tv_sport_date);
                TextView name = (TextView) innerLayout.findViewById(R.id.tv_sport_name);
                TextView unit = (TextView) innerLayout.findViewById(R.id.tv_sport_unit);
                // The first column shows the rank
                rank.setText((i+1)+"");
                name.setText(team.getSports().get(i).getName());
                unit.setText(team.getSports().get(i).getUnit());
                sportListLayout.addView(innerLayout);
            }
        }
    }

    private void loadImage() {
        AppLog.log("arl: TeamActivity", "setPublicationImage");
        System.gc();
        AQuery imageLoader = new AQuery(this);
        String url = team.getImageUrl();
        Bitmap cachedBitmap = imageLoader.getCachedImage(url);
        // The cached bitmap, if any, is shown while the URL loads, and img_not_found is shown if
        // loading fails.
        imageLoader.id(imageView).image(url, true, true, 0, R.drawable.img_not_found, cachedBitmap, AQuery.FADE_IN);
    }

    private void initViews() {
        mainImageContainer = (RelativeLayout) findViewById(R.id.rlMainImageContainer);
        imageView = (ImageView) findViewById(R.id.iv_titleImage);
        teamNameView = (TextView) findViewById(R.id.tv_teamname);
        countryView = (TextView) findViewById(R.id.tv_country);
        businessUnitView = (TextView) findViewById(R.id.tv_businessunit);
        bonusView = (TextView) findViewById(R.id.tv_bonus);
        unitView = (TextView) findViewById(R.id.tv_unit);
        sportListLayout = (LinearLayout) findViewById(R.id.ll_sportlist);
        leaderboardView = (TextView) findViewById(R.id.tv_leaderboard);
        leaderboardView.setText("Leaderboards");
    }

    @Override
    public void onVolleyPreExecute() {
        AppLog.log("arl: TeamActivity", "volley VPreExecute");
    }

    @Override
    public void onVolleyResponse(final JSONObject response, final String tag) {
        AppLog.log("arl: TeamActivity", "volley VResponse");
        // A null reply is ignored and shows no message. Only onVolleyFailure reports request
        // errors.
        if (response != null) {
            if (tag.equals("volley.teamprofile")) {
                teamJson = response;
                AppLog.log("arl: TeamActivity", "parsePublisherSections called");
                parseTeam();
            }
        }
    }

    @Override
    public void onVolleyFailure(final VolleyError error, final String tag) {
        AppLog.log("arl: TeamActivity", "volley VResponse");
        if (tag.equals("volley.teamprofile")) {
            setTeamData(null);
        }
    }

    private void parseTeam() {
        AppLog.log("arl: TeamActivity", "parsePublisherSections");
        if (teamJson == null) {
            setTeamData(null);
        } else {
            new TeamParseTask().execute();
        }
    }

    private class TeamParseTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // The team field is assigned off the main thread, and onPostExecute passes it to
            // setTeamData on the main thread.
            team = ProfileParser.parseUserProfile(teamJson);
            return team == null ? false : true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onTeamParsed(success);
        }

        protected void onTeamParsed(final Boolean success) {
            if (success) {
                setTeamData(team);
            } else {
                setTeamData(null);
            }
        }
    }

    public void processClick(View view) {
        // The team name is added only once the team is loaded. finish() runs after the start, so
        // pressing back on the leaderboard skips this screen.
        if (view == leaderboardView) {
            Intent intent = new Intent(context, AllLeaderboardActivity.class);
            if (team != null) {
                intent.putExtra("teamname", team.getTeamName());
            }
            startActivity(intent);
            finish();
        }
    }
}
