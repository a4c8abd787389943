/*
 * Loads and pages a team leaderboard. onCreate binds views and sends two signed requests through
 * VolleyRequester, one for the leaderboard page and one for the country list. onVolleyResponse
 * stores each reply in its own JSON field and starts an AsyncTask that parses it off the main
 * thread, then fills the rows or the country spinner. processClick and onItemSelected change the
 * shared page, selectedCountry and filterByTeam before reloadLeaderboard sends the leaderboard
 * request again.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.VolleyError;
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
import com.metallic.bp2017.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Team leaderboard screen. It shows one page of team rows, optionally narrowed to a country or to
 * the team passed in the "teamname" extra. Both network replies come back through onVolleyResponse and
 * are told apart by request tag.
 */
public class TeamLeaderboardActivity extends BaseToolbarActivity implements AdapterView.OnItemSelectedListener, VolleyCallback{
    /**
     * Latest leaderboard reply. SportLoadTask reads it when it runs, so a newer reply replaces
     * what a task that has not started yet will parse.
     */
    private JSONObject leaderboardJson;
    private JSONObject countryJson;

    /**
     * Written by SportLoadTask on its background thread and read by populateSportList on the main
     * thread.
     */
    private ArrayList<UnitTotal> sportList;
    private ArrayList<Country> countries;

    private VolleyRequester requester;

    private LinearLayout sportListLayout;
    private ImageView nextButton, backButton;
    private ImageView nextForwardButton, backForwardButton;

    private TextView leaderboardTitle, myPositionText;
    private Spinner countrySpinner;

    /**
     * Taken from the "teamname" extra and sent only while filterByTeam is true; null when the
     * extra is absent.
     */
    private String teamName;
    /**
     * Value of the chosen spinner entry: a country id, or "0" for the all-countries entry.
     */
    private String selectedCountry;
    /**
     * One-based page number, sent as the "page" parameter.
     */
    private int page = 1;

    private Context activityContext;
    /**
     * Set only by a tap on myPositionText; every processClick clears it first, while
     * onItemSelected leaves it as it is.
     */
    private boolean filterByTeam = false;
    /**
     * Total pages from the last successful parse. It stays 0 until one succeeds, so before that
     * the next button never moves past page 1.
     */
    private int maxPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_team);

        activityContext = this;

        AppUtils.setUserData(activityContext,"TeamLeaderboardActivity");

        // Views are bound before any request goes out, because replies fill sportListLayout and
        // countrySpinner.
        bindViews();
        requester = new VolleyRequester(activityContext,this);

        teamName = getIntent().getStringExtra("teamname");

        setupToolbar("Team Leaderboard",true);
        // First load: no country, page 1, and filterByTeam still false, so no teamname parameter
        // is sent.
        requestLeaderboard(null);
        // Sent without waiting for the leaderboard; replies may come back in either order, since
        // each is routed by its tag.
        requestCountries();

    }


    private void requestCountries() {
        String url = ApiUrls.listCountriesUrl;
        AppLog.debug("arl: TeamLeaderboardActivity","url "+url);

        HashMap<String, String> params = new HashMap<String, String>();
        try {
            // Seconds since the epoch, e.g. 1500000000123 ms becomes "1500000000"; shortHash of
            // that number is sent as the signature.
            String timestamp = String.valueOf(System.currentTimeMillis()/1000L);
            String sign = AppUtils.shortHash(Long.parseLong(timestamp));

            params.put("timestamp",timestamp);
            params.put("signature",sign);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        AppLog.debug("arl: TeamLeaderboardActivity","volley called");

        // This tag sends the reply to parseCountries.
        requester.sendRequest(url,"volley.country",params);
    }


    /**
     * country is a country id, or null to leave the "country" parameter out.
     */
    private void requestLeaderboard(String country) {

        String url = ApiUrls.leaderboardTeamUrl;
        AppLog.debug("arl: TeamLeaderboardActivity","url "+url);

        HashMap<String, String> params = new HashMap<>();

        try {
            String timestamp = String.valueOf(System.currentTimeMillis()/1000L);
            String sign = AppUtils.shortHash(Long.parseLong(timestamp));

            params.put("timestamp",timestamp);
            params.put("signature",sign);

            if(country!=null) params.put("country",country);
            // Sent on every request, including team-filtered ones, where processClick has reset it
            // to 1.
            params.put("page",""+this.page);

            if(filterByTeam == true) params.put("teamname",teamName);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        AppLog.debug("arl: TeamLeaderboardActivity","volley called");

        // onVolleyResponse matches this tag to route the reply to the leaderboard parser, so the two
        // must stay in step.
        requester.sendRequest(url,"volley.userprofile",params);
    }

    private void populateCountrySpinner() {
        AppLog.debug("arl: TeamLeaderboardActivity","setCountryLists");
        // With an empty country list the spinner keeps whatever adapter it had.
        if(!countries.isEmpty()){

            List<NameValuePair> list = new ArrayList<>();
            // Placed first with value "0", which reloadLeaderboard treats as no country filter.
            list.add(new NameValuePair("---All countries---","0"));

            for(int i=0;i<countries.size();i++){
                list.add(new NameValuePair(countries.get(i).getName(),countries.get(i).getId()));
            }
            ArrayAdapter<NameValuePair> dataAdapter;
            dataAdapter = new ArrayAdapter<NameValuePair>(this,
                    android.R.layout.simple_spinner_item, list);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Once the spinner lays out with this adapter, it reports its first selection to
            // onItemSelected, which reloads page 1 with no country.
            countrySpinner.setAdapter(dataAdapter);
        }
    }

    private void populateSportList(ArrayList<UnitTotal> arrayList) {
        AppLog.debug("arl: TeamLeaderboardActivity","setSportLists");
        // Old rows are removed first, so a failed parse (null list) leaves the list empty instead
        // of showing the previous page.
        sportListLayout.removeAllViews();
        if(arrayList != null && !arrayList.isEmpty()){
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout;
            TextView sDate, sName, sUnit;
            for(int i=0;i<sportList.size();i++) {
                layout = (RelativeLayout) li.inflate(R.layout.activity_leaderboard_sport, null);

                sDate = (TextView) layout.findViewById(R.id.tv_sport_date);
                sName = (TextView) layout.findViewById(R.id.tv_sport_name);
                sUnit = (TextView) layout.findViewById(R.id.tv_sport_unit);

                // The rank shown is the row's place on this page, counted from 1, so the first row
                // of page 2 also shows "1".
                sDate.setText(""+(i+1));
                sName.setText(sportList.get(i).getName());
                sUnit.setText(sportList.get(i).getUnits());
                sportListLayout.addView(layout);
                }
        }
    }


    private void bindViews(){
        sportListLayout = (LinearLayout) findViewById(R.id.ll_sportlist);
        nextButton = (ImageView)findViewById(R.id.iv_next);
        backButton = (ImageView)findViewById(R.id.iv_back);
        nextForwardButton = (ImageView)findViewById(R.id.iv_nextforward);
        backForwardButton = (ImageView)findViewById(R.id.iv_backforward);
        leaderboardTitle = (TextView) findViewById(R.id.tv_leaderboard);
        countrySpinner = (Spinner) findViewById(R.id.spinner_country);
        myPositionText = (TextView) findViewById(R.id.tv_mypos);

        // Selection changes on the country spinner arrive in this activity's onItemSelected.
        countrySpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onVolleyPreExecute() {
        AppLog.debug("arl: TeamLeaderboardActivity","volley VPreExecute");

    }

    @Override
    public void onVolleyResponse(JSONObject response, String requestTag) {
        AppLog.debug("arl: TeamLeaderboardActivity","volley VResponse");


        // Null replies and unknown tags are ignored.
        if(response != null){
            if(requestTag.equals("volley.userprofile")){

                this.leaderboardJson = response;
                AppLog.debug("arl: TeamLeaderboardActivity","parsePublisherSections called");
                parseSports();
            }
            else if(requestTag.equals("volley.country")){
                this.countryJson = response;
                parseCountries();

            }
        }
    }

    private void parseCountries() {
        if(countryJson != null)
            new CountryLoadTask().execute();
    }


    @Override
    public void onVolleyFailure(VolleyError error,String requestTag) {
        AppLog.debug("arl: TeamLeaderboardActivity","volley VResponse");

        // A failed request changes no state, so the current rows, page and spinner stay as they
        // were.
        if(requestTag.equals("volley.userprofile")){
        }
    }


    private void parseSports() {
        AppLog.debug("arl: TeamLeaderboardActivity","parsePublisherSections");
        if(leaderboardJson != null)
            new SportLoadTask().execute();
    }

    /**
     * Matches the clicked view by identity against the bound views. Each tap first clears
     * filterByTeam, so team filtering lasts only until the next tap; paging taps then change page
     * and reload.
     */
    public void processClick(View view){
        filterByTeam = false;
        if(view == nextButton){
            // On the last page, next still reloads it, e.g. page 5 of 5 requests page 5 again.
            if(this.maxPage>this.page) this.page++;
            reloadLeaderboard();
        }
        else if(view == backButton){
            if(this.page > 1) this.page--;
            reloadLeaderboard();
        }
        else if(view == nextForwardButton){
            // Jumps to the page count from the last parse.
            this.page = this.maxPage;
            reloadLeaderboard();
        }
        else if(view == backForwardButton){
            this.page = 1;
            reloadLeaderboard();
        }
        else if(view == myPositionText){
            // Team position: back to page 1 with the teamname parameter added.
            this.page = 1;
            filterByTeam =true;
            reloadLeaderboard();
        }
        else if(view == leaderboardTitle){
            startActivity(new Intent(activityContext,AllLeaderboardActivity.class));
        }
    }

    /**
     * Any pick, including "all countries", restarts at page 1 and leaves filterByTeam as it is.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Spinner items are NameValuePair entries built in populateCountrySpinner; their value is
        // the country id.
        this.selectedCountry = ((NameValuePair)parent.getItemAtPosition(pos)).value;
        page = 1;
        reloadLeaderboard();
    }

    /**
     * Re-sends the leaderboard request with the current page and filterByTeam, adding a country
     * only for a real country id.
     */
    private void reloadLeaderboard() {
        // no country chosen yet or "0" means all countries
        if(selectedCountry != null && !selectedCountry.equals("0")){
            requestLeaderboard(selectedCountry);
        }
        else
            requestLeaderboard(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Parses leaderboardJson in doInBackground and updates the rows in onPostExecute on the main
     * thread.
     */
    private class SportLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadSports(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSportsLoaded(result);
        }

        protected Boolean loadSports(String... params) {
            TeamParser tp = new TeamParser();
            // parseTeamUnits is static; tp is only used for the page count.
            sportList = TeamParser.parseTeamUnits(leaderboardJson);
            // maxPage is updated only when rows parsed, so a failed parse keeps the previous page
            // count.
            if(sportList != null)
                maxPage = tp.parseTotalPages(leaderboardJson);
            return sportList != null;
        }

        protected void onSportsLoaded(Boolean result) {
            if (result) {
                populateSportList(sportList);
            } else {
                populateSportList(null);
            }

        }
    }

    /**
     * Parses countryJson in the background and fills the spinner on the main thread; a failed
     * parse leaves the spinner untouched.
     */
    private class CountryLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            return loadCountries(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCountriesLoaded(result);
        }

        protected Boolean loadCountries(String... params) {
            countries = CountryParser.parseCountries(countryJson);
            return countries != null;
        }

        protected void onCountriesLoaded(Boolean result) {
            if (result) {
                populateCountrySpinner();
            }
        }
    }
}
