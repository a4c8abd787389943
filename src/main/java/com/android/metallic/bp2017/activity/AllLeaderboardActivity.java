/*
 * Shows a paged leaderboard of teams, business units or countries, with a country filter on the
 * team board. onCreate requests page 1 of the team board and the country list. onVolleyResponse
 * routes each reply by request id to an AsyncTask that parses it in the background and then fills
 * either the country spinner or the row list. Clicks change the shared state page, boardType,
 * filterByTeam and selectedCountry and reload through reloadLeaderboard. A spinner choice other
 * than "All countries" filters the rows already loaded and does not ask the server. Ranks come
 * from the server's page number and rows per page.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.core.Country;
import com.android.metallic.bp2017.core.UnitTotal;
import com.android.metallic.bp2017.core.NameValuePair;
import com.android.metallic.bp2017.logging.AppLog;
import com.android.metallic.bp2017.network.VolleyCallback;
import com.android.metallic.bp2017.network.VolleyRequester;
import com.android.metallic.bp2017.json.CountryParser;
import com.android.metallic.bp2017.json.TeamParser;
import com.android.metallic.bp2017.util.AppUtils;
import com.android.volley.VolleyError;
import com.metallic.bp2017.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLeaderboardActivity extends BaseToolbarActivity
        implements AdapterView.OnItemSelectedListener,VolleyCallback {
    private Context context;
    private TextView teamTab, businessTab, countryTab, titleText, headerText, myPosText;
    private ImageView nextButton, backButton, lastButton, firstButton;
    private LinearLayout sportListLayout, navLayout;
    private RelativeLayout navSeparator;
    private Spinner countrySpinner;
    private ArrayList<Country> countries;
    /**
     * Rows of the last parsed leaderboard reply. populateLeaderboard and showCountryRows both draw
     * from this list.
     */
    private ArrayList<UnitTotal> leaderboardRows;
    /**
     * boardType is "team", "country" or "businessunit". It picks the parser and the header text,
     * and decides whether board_type is sent. In selectedCountry, "0" means all countries.
     */
    private String boardType = "team", teamName, selectedCountry;
    /**
     * page is the page the next request asks for. maxPage is the total from the last parsed reply
     * and stays 0 until a reply arrives.
     */
    private int page = 1, maxPage;
    private VolleyRequester requestManager;
    /**
     * Set only by the "my position" click and cleared at the start of every click. While it is
     * true, requests carry teamname and rows whose name equals teamName are shaded grey.
     */
    private boolean filterByTeam = false;
    private JSONObject leaderboardResponse;
    private JSONObject countryResponse;
    /**
     * Filled from params[0] of each leaderboard reply and used only for rank numbering. Both start
     * at 1, so numbering begins at 1.
     */
    private int rowsPerPage = 1, pageNum = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_all);
        context = this;
        AppUtils.setUserData(context, "AllLeaderboardActivity");
        initViews();
        requestManager = new VolleyRequester(context, this);
        // getStringExtra returns null when the extra is absent. Then no row name matches and
        // nothing is highlighted.
        teamName = getIntent().getStringExtra("teamname");
        setupToolbar("Team Leaderboard", true);
        // Both requests are sent at once. Their replies can arrive in either order because they
        // are told apart by id.
        requestLeaderboard(null);
        requestCountries();
    }

    /**
     * Sends only the timestamp (Unix seconds) and the shortHash signature of that same value.
     */
    private void requestCountries() {
        String url = ApiUrls.listCountriesUrl;
        AppLog.log("arl: AllLeaderboardActivity", "url " + url);
        HashMap<String, String> params = new HashMap();
        try {
            long unixTime = System.currentTimeMillis() / 1000L;
            String signature = AppUtils.shortHash(unixTime);
            params.put("timestamp", String.valueOf(unixTime));
            params.put("signature", signature);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppLog.log("arl: AllLeaderboardActivity", "volley called");
        requestManager.sendRequest(url, "volley.country", params);
    }

    /**
     * Always posts to the team leaderboard URL under id "volley.userprofile"; the board kind
     * travels in board_type, which is left out for "team". For example, page 3 of the business
     * board gives page=3 and board_type=businessunit. A null country sends no country key.
     */
    private void requestLeaderboard(String country) {
        String url = ApiUrls.leaderboardTeamUrl;
        AppLog.log("arl: AllLeaderboardActivity", "url " + url);
        HashMap<String, String> params = new HashMap();
        try {
            long unixTime = System.currentTimeMillis() / 1000L;
            String signature = AppUtils.shortHash(unixTime);
            params.put("timestamp", String.valueOf(unixTime));
            params.put("signature", signature);
            params.put("page", "" + page);
            if (!boardType.equals("team")) {
                params.put("board_type", boardType);
            }
            if (country != null) {
                params.put("country", country);
            }
            if (filterByTeam)
                params.put("teamname", teamName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppLog.log("arl: AllLeaderboardActivity", "volley called");
        requestManager.sendRequest(url, "volley.userprofile", params);
    }


    /**
     * Puts "All countries" with value "0" first. That is the value onItemSelected and
     * reloadLeaderboard treat as no filter. An empty country list leaves the spinner unchanged.
     */
    private void populateCountrySpinner() {
        AppLog.log("arl: AllLeaderboardActivity", "setCountryLists");
        if (!countries.isEmpty()) {
            List<NameValuePair> countryNameList = new ArrayList<NameValuePair>();
            countryNameList.add(new NameValuePair("All countries", "0"));

            for (int i = 0; i < countries.size(); i++) {
                countryNameList.add(new NameValuePair(countries.get(i).getName(), countries.get(i).getId()));
            }

            ArrayAdapter<NameValuePair> dataAdapter = new ArrayAdapter<NameValuePair>(this, R.layout.spinner_item_leaderboard, countryNameList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item);
            countrySpinner.setAdapter(dataAdapter);
        }
    }

    /**
     * Clears the list first, so a null or empty result leaves the board blank. The rows argument
     * only decides whether anything is drawn; the rows are read from leaderboardRows, the list
     * applyLeaderboard passes in.
     */
    private void populateLeaderboard(ArrayList<UnitTotal> rows) {
        AppLog.log("arl: AllLeaderboardActivity", "setSportLists");
        sportListLayout.removeAllViews();
        if (rows != null && !rows.isEmpty()) {
            if (boardType.equals("businessunit"))
                headerText.setText("Business");
            else if (boardType.equals("team"))
                headerText.setText("Teams");
            else
                headerText.setText("Country");

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (filterByTeam) {
                // Rank = (pageNum - 1) * rowsPerPage + position on the page. For example, with
                // pageNum 3 and rowsPerPage 10, the first row shows 21 and the tenth shows 30.
                int count = (pageNum - 1) * rowsPerPage;
                for (int i = 0; i < leaderboardRows.size(); i++) {
                    count++;
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_leaderboard_sport, null);
                    // The user's team is found by exact name match against teamName.
                    if (leaderboardRows.get(i).getName().equals(teamName)) {
                        RelativeLayout sportTab = (RelativeLayout) layout.findViewById(R.id.ll_sport);
                        sportTab.setBackgroundColor(context.getResources().getColor(R.color.grey));
                    }
                    // The rank goes into the view with id tv_sport_date, because each row reuses
                    // the sport row layout.
                    TextView rank = (TextView) layout.findViewById(R.id.tv_sport_date);
                    TextView name = (TextView) layout.findViewById(R.id.tv_sport_name);
                    TextView unit = (TextView) layout.findViewById(R.id.tv_sport_unit);

                    rank.setText("" + count);
                    name.setText(leaderboardRows.get(i).getName());
                    unit.setText(leaderboardRows.get(i).getUnits());

                    sportListLayout.addView(layout);
                }
            } else {
                int count = (pageNum - 1) * rowsPerPage;
                for (int i = 0; i < leaderboardRows.size(); i++) {
                    count++;
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_leaderboard_sport, null);
                    TextView rank = (TextView) layout.findViewById(R.id.tv_sport_date);
                    TextView name = (TextView) layout.findViewById(R.id.tv_sport_name);
                    TextView unit = (TextView) layout.findViewById(R.id.tv_sport_unit);
                    rank.setText("" + count);
                    name.setText(leaderboardRows.get(i).getName());
                    unit.setText(leaderboardRows.get(i).getUnits());

                    sportListLayout.addView(layout);
                }
            }
        }
    }

    /**
     * titleText is set to "Account page" and acts as a close control, since processClick finishes
     * the activity when it is tapped.
     */
    private void initViews() {
        sportListLayout = (LinearLayout) findViewById(R.id.ll_sportlist);

        countryTab = (TextView) findViewById(R.id.tv_country);
        businessTab = (TextView) findViewById(R.id.tv_business);
        teamTab = (TextView) findViewById(R.id.tv_team);

        titleText = (TextView) findViewById(R.id.tv_leaderboard);
        titleText.setText("Account page");
        headerText = (TextView) findViewById(R.id.rl_th_header);

        navLayout = (LinearLayout) findViewById(R.id.ll_nav);
        navSeparator = (RelativeLayout) findViewById(R.id.nav_sep);


        nextButton = (ImageView) findViewById(R.id.iv_next);
        backButton = (ImageView) findViewById(R.id.iv_back);
        lastButton = (ImageView) findViewById(R.id.iv_nextforward);
        firstButton = (ImageView) findViewById(R.id.iv_backforward);

        countrySpinner = (Spinner) findViewById(R.id.spinner_country);
        myPosText = (TextView) findViewById(R.id.tv_mypos);
        countrySpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onVolleyPreExecute() {
        AppLog.log("arl: AllLeaderboardActivity", "volley VPreExecute");
    }

    /**
     * The leaderboard reply comes under "volley.userprofile", the id requestLeaderboard uses. A
     * null result is dropped and the rows already drawn stay.
     */
    @Override
    public void onVolleyResponse(JSONObject result, String id) {
        AppLog.log("arl: AllLeaderboardActivity", "volley VResponse");
        if(result!=null) {
            if (id.equals("volley.userprofile")) {
                leaderboardResponse = result;
                AppLog.log("arl: AllLeaderboardActivity", "parsePublisherSections called");
                loadLeaderboardRows();
            } else if (id.equals("volley.country")) {
                this.countryResponse = result;
                loadCountries();
            }
        }
    }

    /**
     * A null country reply starts no task, so the spinner stays empty.
     */
    private void loadCountries() {
        if (countryResponse != null) {
            new CountryLoadTask().execute(new String[0]);
        }
    }

    private class CountryLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return parseCountries((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean status = (Boolean) result;

            applyCountries(status);

        }

        /**
         * countries is written on the background thread and read by populateCountrySpinner in
         * onPostExecute, after doInBackground has returned.
         */
        protected Boolean parseCountries(String... params) {
            countries = CountryParser.parseCountries(countryResponse);
            return (countries != null);
        }

        /**
         * When parsing gives null, the spinner is left as it was.
         */
        protected void applyCountries(Boolean status) {
            if (status) {
                populateCountrySpinner();
            }
        }
    }

    /**
     * Failures of either request are only logged, and the screen keeps its last contents.
     */
    @Override
    public void onVolleyFailure(VolleyError error, String id) {
        AppLog.log("arl: AllLeaderboardActivity", "volley VResponse");
        if(id.equals("volley.userprofile")) {
        }
    }

    private void loadLeaderboardRows() {
        AppLog.log("arl: AllLeaderboardActivity", "parsePublisherSections");
        if (leaderboardResponse != null) {
            new LeaderboardLoadTask().execute(new String[0]);
        }
    }


    private class LeaderboardLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return parseLeaderboard((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean status = (Boolean) result;
            applyLeaderboard(status);
        }

        /**
         * The team board uses parseTeamUnits and the other boards use parseUnitTypes. Then
         * maxPage, rowsPerPage and pageNum are read from the same reply. A JSONException stops
         * reading at the missing key and is only printed, so each paging field keeps what it held
         * at that point.
         */
        protected Boolean parseLeaderboard(String... params) {
            TeamParser teamParser = new TeamParser();
            // Only parseTotalPages is called on this instance; the two row parsers are called
            // statically.
            if (boardType.equals("team"))
                leaderboardRows = TeamParser.parseTeamUnits(leaderboardResponse);
            else
                leaderboardRows = TeamParser.parseUnitTypes(leaderboardResponse);
            if (leaderboardRows != null) {
                maxPage = teamParser.parseTotalPages(leaderboardResponse);
                try {
                    Boolean status = leaderboardResponse.getBoolean("status");
                    if (!status) {
                        rowsPerPage = 1;
                        pageNum = 1;
                    }
                    JSONArray dataArray = leaderboardResponse.getJSONArray("params");
                    JSONObject dt = dataArray.getJSONObject(0);
                    rowsPerPage = dt.getInt("leaderrows");
                    pageNum = dt.getInt("page_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return (leaderboardRows != null);
        }

        protected void applyLeaderboard(Boolean status) {
            if (status) {
                populateLeaderboard(leaderboardRows);
            } else {
                populateLeaderboard(null);
            }
        }
    }

    /**
     * filterByTeam is cleared before anything else, so the team filter lasts only for the reload
     * that "my position" starts. Next and back keep page between 1 and maxPage. For example, with
     * maxPage 4 and page 4, next reloads page 4 again.
     */
    public void processClick(View v) {

        filterByTeam = false;
        if (v == nextButton) {
            if (maxPage > page)
                page++;

            reloadLeaderboard();

        } else if (v == backButton) {
            if (page > 1)
                page--;
            reloadLeaderboard();
        } else if (v == lastButton) {
            page = maxPage;
            reloadLeaderboard();
        } else if (v == firstButton) {
            page = 1;
            reloadLeaderboard();
        } else if (v == myPosText) {
            page = 1;
            filterByTeam = true;
            reloadLeaderboard();
        } else if (v == teamTab) {
            // The team tab brings back paging and the country spinner, and resets the spinner and
            // selectedCountry to "All countries", so its reload is unfiltered.
            toolbarTitle.setText("Team Leaderboard");
            navLayout.setVisibility(View.VISIBLE);
            navSeparator.setVisibility(View.VISIBLE);
            countrySpinner.setVisibility(View.VISIBLE);

            countrySpinner.setSelection(0);
            selectedCountry = "0";
            page = 1;
            boardType = "team";

            countryTab.setTextColor(context.getResources().getColor(R.color.bpgreydark));
            businessTab.setTextColor(context.getResources().getColor(R.color.bpgreydark));
            teamTab.setTextColor(context.getResources().getColor(R.color.bpgreendark));
            reloadLeaderboard();
        } else if (v == countryTab) {
            toolbarTitle.setText("Leaderboards");
            navLayout.setVisibility(View.GONE);
            navSeparator.setVisibility(View.GONE);
            countrySpinner.setVisibility(View.GONE);
            selectedCountry = "0";
            page = 1;
            boardType = "country";

            countryTab.setTextColor(context.getResources().getColor(R.color.bpgreendark));
            businessTab.setTextColor(context.getResources().getColor(R.color.bpgreydark));
            teamTab.setTextColor(context.getResources().getColor(R.color.bpgreydark));
            reloadLeaderboard();
        } else if (v == businessTab) {

            toolbarTitle.setText("Leaderboards");
            navLayout.setVisibility(View.GONE);
            navSeparator.setVisibility(View.GONE);
            countrySpinner.setVisibility(View.GONE);
            selectedCountry = "0";
            page = 1;
            boardType = "businessunit";

            countryTab.setTextColor(context.getResources().getColor(R.color.bpgreydark));
            businessTab.setTextColor(context.getResources().getColor(R.color.bpgreendark));
            teamTab.setTextColor(context.getResources().getColor(R.color.bpgreydark));
            reloadLeaderboard();
        } else if (v == titleText) {
            finish();
        }

    }

    /**
     * Any selection resets page to 1. A real country id filters the loaded rows on the device and
     * sends no request. "All countries" (value "0") asks the server for the current board with no
     * country.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        selectedCountry = ((NameValuePair) adapterView.getItemAtPosition(i)).value;
        page = 1;
        if (!selectedCountry.equals("0")) {
            showCountryRows();
        } else {
            requestLeaderboard(null);
        }
    }

    /**
     * Shows only the loaded rows whose countryId equals selectedCountry. Numbering restarts at 1
     * for the matches, so three matching rows on page 2 are ranked 1 to 3.
     */
    private void showCountryRows() {
        sportListLayout.removeAllViews();
        if (leaderboardRows != null && !leaderboardRows.isEmpty()) {
            if (boardType.equals("businessunit"))
                headerText.setText("Business");
            else if (boardType.equals("team"))
                headerText.setText("Teams");
            else
                headerText.setText("Country");

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int count = 0;
            for (int i = 0; i < leaderboardRows.size(); i++) {
                if (leaderboardRows.get(i).getCountryId().equals(selectedCountry)) {
                    count++;
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_leaderboard_sport, null);
                    TextView rows = (TextView) layout.findViewById(R.id.tv_sport_date);
                    TextView name = (TextView) layout.findViewById(R.id.tv_sport_name);
                    TextView unit = (TextView) layout.findViewById(R.id.tv_sport_unit);
                    rows.setText("" + count);
                    name.setText(leaderboardRows.get(i).getName());
                    unit.setText(leaderboardRows.get(i).getUnits());

                    sportListLayout.addView(layout);
                }
            }
        }
    }

    /**
     * Sends selectedCountry to the server only when it is set and not "0". After a filter chosen
     * on the device, paging clicks therefore ask the server for that country.
     */
    private void reloadLeaderboard() {
        if (selectedCountry != null && !selectedCountry.equals("0")) {
            requestLeaderboard(selectedCountry);
        } else {
            requestLeaderboard(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
