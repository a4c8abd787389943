/*
 * Collects a timed sport session from the user, shows the current location on a Google map, and
 * posts the session to the server. At startup the sport list is fetched through VolleyRequester,
 * and the JSON comes back to onVolleyResponse, which tells the requests apart by tag. That reply
 * is stored in the shared response field, parsed off the main thread by LoadSportsTask, and shown
 * in the spinner, whose selection sets selectedSportId. The Start, Pause, Play, Stop, Save and
 * Cancel buttons swap visibility and start or remove timerRunnable on the handler. Save sends the
 * minutes and seconds fields with today's date, and the add-sport reply then either finishes the
 * screen or returns it to a paused layout.
 */
package com.android.metallic.bp2017.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.core.NameValuePair;
import com.android.metallic.bp2017.logging.AppLog;
import com.android.metallic.bp2017.network.VolleyCallback;
import com.android.metallic.bp2017.network.VolleyRequester;
import com.android.metallic.bp2017.util.AppUtils;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.metallic.bp2017.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: AddSportGPSActivity
 * Description: For GPS session input collection from user
 */
public class AddSportGPSActivity extends BaseToolbarActivity implements AdapterView.OnItemSelectedListener, VolleyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {

    /** Current Sport ID selected **/
    private String selectedSportId = null;

    /** UI Fields: Sport Spinner **/
    private Spinner sportSpinner;
    /** UI Fields: Unit EditText Field **/
    private EditText unitEdit;
    /** UI Fields: Date TextView **/
    TextView dateText;
    /** UI Field: Start Button **/
    private Button startButton;
    /** UI Field: Stop Button **/
    private Button stopButton;
    /** UI Field: Play/Resume Button **/
    private Button playButton;
    /** UI Field: Pause Button **/
    private Button pauseButton;
    /** UI Field: Save Button **/
    private Button saveButton;
    /** UI Field: Cancel Button **/
    private Button cancelButton;
    /** UI Field: Main Image Container **/
    private RelativeLayout mainImageContainer;
    /** UI Field: Title-bar image **/
    private ImageView titleImage;


    /**
     * First-press flag for the two-press back gesture; while it is true, the next back press
     * leaves the screen.
     */
    boolean backPressed = false;

    private com.android.metallic.bp2017.core.UserProfile profile;
    private Context context;
    private VolleyRequester requestManager;
    /**
     * Holds the latest JSON reply for both the sport-list request and the add-sport request, so
     * each parse or handler reads whichever reply arrived last.
     */
    private JSONObject response;
    /**
     * Filled on a background thread by LoadSportsTask and read on the UI thread in onPostExecute,
     * after doInBackground has returned.
     */
    private com.android.metallic.bp2017.core.Sport sportList;

    int pickedMonth;
    int pickedDay;
    /**
     * Base time taken from SystemClock.elapsedRealtime(), which counts up steadily and does not
     * move when the wall clock is changed; Start, Play and Cancel set it.
     */
    long startTime = 0;
    long pausedElapsed = 0;
    long pauseStart = 0;
    long resumeOffset = 0;
    int pickedYear;
    /**
     * Start and Cancel reset this to 1 rather than 0.
     */
    int tickCount = 1;
    /**
     * Save reads minutes and seconds from these fields; Start and Cancel zero all three.
     */
    int hours = 0,  seconds = 0,  minutes = 0;

    /**
     * Created with the activity on the main thread, so timerRunnable and any view updates it posts
     * run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Posted with zero delay by Start and Play, and taken off the queue by Pause, Stop, Cancel, a
     * failed save and onDestroy.
     */
    public Runnable timerRunnable = new TimerTickRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsport_gps);
        context = this;
        AppUtils.setUserData(context, "AddSportGPSActivity");
        findViews();
        requestManager = new VolleyRequester(context, this);
        // Everything below, including the sport list request and the map, is set up only when the
        // intent carries extras.
        Bundle extras = getIntent().getExtras();
        // Without extras there is no profile, no sport request and no map setup, so the spinner
        // and the map stay empty.
        if(extras != null) {
            profile =(com.android.metallic.bp2017.core.UserProfile) extras.getSerializable("profileObj");
            if (profile != null)
                populateProfile();

            setupToolbar("GPS Tracker", true);

            String url=ApiUrls.listSportsUrl;
            AppLog.log("arl: AddSportManualActivity", "url " + url);
            // The tag passed here comes back in onVolleyResponse and onVolleyFailure, and it is
            // what routes the reply to the sport-list parsing.
            requestManager.requestJson(url, true, "volley.listsport");


            //init locations
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // On Android 6.0 and later the permission prompt is shown here, and its answer
                // arrives in onRequestPermissionsResult with request code 99.
                checkLocationPermission();
            }
            // getMapAsync calls onMapReady once the map can be used, and only from there is the
            // location client built.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

    }

    /**
     * Called from onCreate only after a null check, so in that path it goes straight to loading
     * the profile image.
     */
    private void populateProfile() {
        AppLog.log("arl: AddSportManualActivity", "setPublicationMain");



        if (profile == null) {
            showToast("Unable to load profile");
            if(!AppUtils.isNetworkAvailable(context)) {
                showToast("No network available");
            }


        } else {
            setProfileImage();
        }
    }

    /**
     * Builds one NameValuePair per sport, holding the sport's name and its id, for the spinner. A
     * null list leaves the current adapter in place, so a failed load keeps whatever the spinner
     * already shows.
     */
    private void setSportLists(com.android.metallic.bp2017.core.Sport sportList) {
        AppLog.log("arl: AddSportManualActivity", "setSportLists");
        if (sportList != null) {
            List<NameValuePair> sportNameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < sportList.getSports().size(); i++) {
                sportNameValuePairs.add(new NameValuePair(sportList.getSports().get(i).getName(), sportList.getSports().get(i).getId()));
            }
            ArrayAdapter<NameValuePair> adapter = new ArrayAdapter<>(this,
                    R.layout.spinner_item, sportNameValuePairs);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            sportSpinner.setAdapter(adapter);
        }
    }




    /**
     * Loads the profile picture into the title image with AQuery. Any copy already in AQuery's
     * cache is used as the preset bitmap while the network load runs.
     */
    private void setProfileImage() {
        AppLog.log("arl: AddSportManualActivity", "setPublicationImage");
        System.gc();
        AQuery mImageLoader = new AQuery(this);
        String imageUrl = profile.getImageUrl();
        Bitmap defaultBitmap = mImageLoader.getCachedImage(imageUrl);

        // The two true flags turn on memory and file caching, target width 0 keeps the full size,
        // and img_not_found is shown if the load fails.
        mImageLoader.id(titleImage).image(imageUrl, true, true, 0, R.drawable.img_not_found, defaultBitmap, AQuery.FADE_IN);
    }

    /**
     * Binds the views from activity_addsport_gps and registers this activity as the spinner's
     * selection listener, so it must run after setContentView.
     */
    private void findViews() {
        mainImageContainer = findViewById(R.id.rlMainImageContainer);
        titleImage = findViewById(R.id.iv_titleImage);
        sportSpinner = findViewById(R.id.spinner_sport);
        sportSpinner.setOnItemSelectedListener(this);
        unitEdit = findViewById(R.id.tv_sport_unit);
        dateText = findViewById(R.id.tv_sport_date);

        startButton= findViewById(R.id.btn_start);
        stopButton= findViewById(R.id.btn_stop);
        playButton= findViewById(R.id.btn_play);
        pauseButton= findViewById(R.id.btn_pause);

        saveButton = findViewById(R.id.btn_save);
        cancelButton = findViewById(R.id.btn_cancel);

    }


    @Override
    public void onVolleyPreExecute() {
        AppLog.log("arl: AddSportManualActivity", "volley VPreExecute");
    }

    /**
     * Null replies are dropped. Otherwise the tag picks the handler: volley.listsport goes to
     * parsing the sports, and volley.addsport goes to the save result.
     */
    @Override
    public void onVolleyResponse(JSONObject jsonObject, String tag) {
        AppLog.log("arl: AddSportManualActivity", "volley VResponse");
        if (jsonObject != null){


            if (tag.equals("volley.listsport")) {
                response = jsonObject;
                AppLog.log("arl: AddSportManualActivity", "parsePublisherSections called");
                loadSportListAsync();
            }else if(tag.equals("volley.addsport")){
                response=jsonObject;
                AppLog.log("arl: AddSportManualActivity", "parsePublisherSections called");

                handleAddSportResponse();
            }
        }
    }

    /**
     * Reads the boolean "status" and the first object of the "data" array. A JSONException is
     * printed and the screen still finishes, without a result being set.
     */
    private void handleAddSportResponse(){
        AppLog.log("arl: AddSportManualActivity", "parsePublisherSections");
        if (response == null) {
            showToast("try again");
        } else {
            Boolean status_response= null;
            try {
                status_response = response.getBoolean("status");
                // On a refused save the message comes from data[0].error, and the screen stays
                // open in the paused layout with Stop and Play, so the user can stop again and
                // retry.
                if (!status_response) {
                    String errorMessage = response.getJSONArray("data").getJSONObject(0).getString("error");
                    showToast(errorMessage);

                    sessionActive = true;

                    startButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    handler.removeCallbacks(timerRunnable);

                    return;
                }else {
                    String successMessage = response.getJSONArray("data").getJSONObject(0).getString("message");
                    showToast(successMessage);

                    // The success path is the only one that sets RESULT_OK, so the calling screen
                    // can tell a saved session apart.
                    setResult(RESULT_OK, new Intent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a successful save and after a parse error; the refused-save branch
            // returns before this line.
            finish();
        }
    }


    /**
     * Only a failed sport-list request is handled here, and it leaves the spinner unchanged;
     * nothing is done when an add-sport request fails.
     */
    @Override
    public void onVolleyFailure(VolleyError volleyError, String tag) {
        AppLog.log("arl: AddSportManualActivity", "volley VResponse");

        if (tag.equals("volley.listsport")) {
            setSportLists(null);

        }

    }

    /**
     * Parses only when a reply is stored; with no reply it goes straight to the empty case.
     */
    private void loadSportListAsync() {
        AppLog.log("arl: AddSportManualActivity", "parsePublisherSections");
        if (response == null) {
            setSportLists(null);
        } else {
            new LoadSportsTask().execute();
        }
    }

    /**
     * Takes the JSON parse off the main thread. The parsed list goes to the sportList field, and a
     * Boolean reports whether parsing produced a list.
     */
    private class LoadSportsTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {

        }


        /**
         * Reads the shared response field, so a newer reply stored before this runs is the one
         * that gets parsed.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            sportList = com.android.metallic.bp2017.json.SportParser.parseSports(response);
            return sportList != null;
        }

        /**
         * Runs on the UI thread, where it is allowed to touch the spinner.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            onSportsParsed(result);
        }

        protected void onSportsParsed(Boolean result) {
            if (result) {
                setSportLists(sportList);
            } else {
                setSportLists(null);
            }
        }
    }



    /**
     * Tells the buttons apart by object identity against the fields bound in findViews, so the
     * same stored buttons must be the ones clicked.
     */
    public void processClick(View v) {
        if(v == this.saveButton){
            String url= ApiUrls.addSportDetailUrl;
            AppLog.log("arl: AddSportManualActivity", "url " + url);
            HashMap<String, String> signedParams = new HashMap<>();
            try {

                // The timestamp is in whole seconds since the epoch, and the signature is
                // AppUtils.shortHash of that same value, so the two are sent together.
                Long tsLong = System.currentTimeMillis()/1000;
                String timestamp = tsLong.toString();
                String signature=AppUtils.shortHash(tsLong);

                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so January is sent as "0" and December as "11".
                // The date sent is today's, not one chosen in the picker.
                int month = cal.get(Calendar.MONTH);
                int date = cal.get(Calendar.DAY_OF_MONTH);

                // The total is built from minutes and seconds and then cut to whole minutes; for
                // example, 2 min 45 s gives 165 s, which is sent as total_unit "2".
                int totalSeconds=minutes*60+seconds;
                int totalUnit=totalSeconds/60;

                signedParams.put("timestamp", timestamp);
                signedParams.put("signature", signature);
                signedParams.put("token", AppUtils.getUserData(context));
                signedParams.put("sport_id", selectedSportId);
                signedParams.put("total_unit","" + totalUnit);
                signedParams.put("day", "" + date);
                signedParams.put("month", "" + month);
                signedParams.put("year", "" + year);
                AppLog.log("arl: AddSportManualActivity", "timestamp " + timestamp);
                AppLog.log("arl: AddSportManualActivity", "signature " + signature);


            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLog.log("arl: AddSportManualActivity", "volley called");
            // Runs even if building the parameters threw. The reply comes back tagged
            // volley.addsport.
            requestManager.sendRequest(url, "volley.addsport", signedParams);
        }

        else if ( v == startButton) {

            // Starts a fresh session. It zeroes every counter, shows only Stop and Pause, and
            // shows 00:00:00 before the first tick.
            sessionActive = true;

            startTime = 0;
            pausedElapsed = 0;
            pauseStart = 0;
            resumeOffset = 0;
            tickCount = 1;
            seconds = 0;
            hours = 0;
            minutes = 0;
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);

            // Removing any pending tick before posting again keeps two tick chains from running at
            // once after repeated starts.
            handler.removeCallbacks(timerRunnable);
            dateText.setText("00:00:00");
            // The new base is taken after the reset, so elapsed time is counted from this click.
            startTime = SystemClock.elapsedRealtime();
            handler.postDelayed(timerRunnable, 0);

        } else if (v == stopButton) {
            // Freezes the timer and offers Save or Cancel. The minutes and seconds fields are kept
            // so that Save can send them.
            sessionActive = true;
            startButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            handler.removeCallbacks(timerRunnable);
        } else if ( v == pauseButton) {
            // Removes the pending tick so the timer stops advancing, and swaps Pause for Play.
            sessionActive = true;
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            handler.removeCallbacks(timerRunnable);




        } else if ( v == playButton) {
            sessionActive = true;
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);

            // Shift the start so the timer continues from the time already elapsed
            startTime = SystemClock.elapsedRealtime() - pausedElapsed;
            // Starts the tick chain again from the shifted base, with no delay.
            handler.postDelayed(timerRunnable, 0);

        } else if ( v == cancelButton) {
            // Throws the session away. It clears every counter and shows only Start, and it
            // removes any pending tick both before and after resetting startTime.
            sessionActive = false;
            startTime = 0;
            pausedElapsed = 0;
            pauseStart = 0;
            resumeOffset = 0;
            tickCount = 1;
            seconds = 0;
            hours = 0;
            minutes = 0;
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            handler.removeCallbacks(timerRunnable);
            dateText.setText("00:00:00");
            startTime = SystemClock.elapsedRealtime();
            handler.removeCallbacks(timerRunnable);

        }
    }
    /**
     * Set to true by Start, Stop, Pause, Play and a refused save, and to false by Cancel.
     */
    private boolean sessionActive;



    /**
     * The first press only warns the user and sets the flag; a second press while the flag is
     * still true runs the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if(backPressed) {
            super.onBackPressed();
        } else {
            backPressed = true;
            showToast("Select back again to end GPS session.");
            // A new Handler on the main looper runs a ResetFlagRunnable for this activity 2000 ms
            // later.
            new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer posts itself again and the location updates hold this screen until both are
        // removed here.
        handler.removeCallbacks(timerRunnable);
        if(apiClient!= null)
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        super.onDestroy();
    }

    /**
     * Dialog id 999 gives a date picker opened at today's year, month and day, which reports to
     * dateSetListener; any other id gets no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id ==999) {


            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(this,dateSetListener , mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * Field initializers run when the activity is built, before onCreateDialog can ask for this
     * listener.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new GpsDateSetListener(this);

    /**
     * The spinner's items are NameValuePair objects from setSportLists, and their value field is
     * the sport id that Save sends.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        NameValuePair item =(NameValuePair) parent.getItemAtPosition(position);
        selectedSportId= item.value;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The map, the last reported location, the current position marker, the Play Services client
     * and its request; these are set by the map and location callbacks below.
     */
    private GoogleMap mMap;
    Location lastLocation;
    Marker currentMarker;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;

    /**
     * Turns on the location layer and builds the API client. On Android 6.0 and later this happens
     * only if fine location is already granted; otherwise onRequestPermissionsResult does it after
     * the prompt.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildApiClient();
            mMap.setMyLocationEnabled(true);
        }


    }
    public BitmapDescriptor markerIconForColor(String hexCode) {
        // Converts the hex color to its hue for the default marker icon
        float[] hsv = new float[3];
        // For "#009900" the red and blue parts are zero and green is 0x99, so the hue is 120 and
        // the default marker is drawn green.
        Color.colorToHSV(Color.parseColor(hexCode), hsv);
        float hue = hsv[0];
        return BitmapDescriptorFactory.defaultMarker(hue);
    }

    /**
     * The connection callbacks and the failure listener both point to this activity, and connect()
     * starts the connection that leads to onConnected.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        apiClient.connect();
    }

    /**
     * Requests updates every 1000 ms with balanced power accuracy. The request is made only if
     * fine location is granted at this moment.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Swaps the old marker for a new green one at the reported position, centres the camera there
     * and zooms to level 15.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if(currentMarker!=null)
        {
            currentMarker.remove();
        }

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Current Position");
            markerOptions.icon(markerIconForColor("#009900"));
            currentMarker= mMap.addMarker(markerOptions);




        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0F));
        // Updates are removed after this first fix, so the marker and camera move once for each
        // request made in onConnected.
        if(apiClient!= null)
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);

        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Returns true when fine location is already granted. Otherwise both branches make the same
     * request with code 99 and return false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission()
    {
        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
        {
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.ACCESS_FINE_LOCATION ) )
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99 );
            }
            else
            {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99 );
            }
            return false;
        }
        else
            return true;
    }
    /**
     * For code 99, an empty result or a denial shows a toast. When permission is granted, the
     * location layer is switched on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99:{
                if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ){
                        // Builds the client only if none exists, so a client already made in
                        // onMapReady is not replaced.
                        if(apiClient == null){
                            buildApiClient();


                        }
                        mMap.setMyLocationEnabled(true);
                    }

                }else{

                    Toast.makeText(this, "permission denied",Toast.LENGTH_LONG).show();
                }
            }

        }
    }




}
