/*
 * Lets a user log a sport activity by hand: they pick a sport from a list the server sends, enter
 * units and a date, and post them. onCreate reads the profile from the intent extras, shows it and
 * asks for the sport list. onVolleyResponse routes each reply by its request id: the list reply
 * goes to SportLoadTask, which parses it off the UI thread and fills the spinner. Choosing a
 * spinner item sets sportId, and day/month/year start at today. The save branch of processClick
 * posts these fields with a timestamp, signature and token, and the add reply shows the server's
 * message and, on success, sets RESULT_OK and closes.
 */
package com.android.metallic.bp2017.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.metallic.bp2017.api.ApiUrls;
import com.android.metallic.bp2017.core.NameValuePair;
import com.android.metallic.bp2017.core.Sport;
import com.android.metallic.bp2017.core.UserProfile;
import com.android.metallic.bp2017.logging.AppLog;
import com.android.metallic.bp2017.network.VolleyCallback;
import com.android.metallic.bp2017.network.VolleyRequester;
import com.android.metallic.bp2017.json.SportParser;
import com.android.metallic.bp2017.util.AppUtils;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.metallic.bp2017.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSportManualActivity extends BaseToolbarActivity
        implements AdapterView.OnItemSelectedListener,VolleyCallback {
    Context context;
    private ImageView titleImage;
    private RelativeLayout mainImageContainer;
    private TextView nameText, teamNameText, unitText;
    private Spinner sportSpinner;
    private Sport sportList;
    private Button saveButton, cancelButton;
    private UserProfile profile;
    private VolleyRequester requestManager;
    /**
     * Holds the latest JSON reply of either request. SportLoadTask and handleAddSportResponse read
     * this field instead of taking a parameter, so a later reply replaces the one being handled.
     */
    private JSONObject response;
    EditText sportUnitInput;
    TextView dateText;
    /**
     * month is zero-based as Calendar.MONTH gives it (January is 0) and is posted that way. All
     * three start at today in initViews.
     */
    int day, year, month;
    /**
     * Stays null until the spinner reports a selection through onItemSelected, and is sent as
     * sport_id.
     */
    private String sportId = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsport_manual);
        context = this;
        AppUtils.setUserData(context, "AddSportManualActivity");
        initViews();
        requestManager = new VolleyRequester(context, AddSportManualActivity.this);

        // The toolbar setup and the sport-list request both depend on extras being present.
        // Without extras neither runs.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            profile = (UserProfile) bd.getSerializable("profileObj");
            if (profile != null) {
                showProfile();
            }
            setupToolbar("Add Activity", true);
            String url = ApiUrls.listSportsUrl;
            AppLog.log("arl: AddSportManualActivity", "url " + url);
            requestManager.requestJson(url, true,"volley.listsport");
        }
    }

    private void showProfile() {
        AppLog.log("arl: AddSportManualActivity", "setPublicationMain");
        if (profile == null) {
            showToast("Unable to load profile");
            if (!AppUtils.isNetworkAvailable(context)) {
                showToast("No network available");
            }
        } else {
            nameText.setText(profile.getName());
            teamNameText.setText(profile.getTeamName());
            unitText.setText(profile.getTotalUnits() + " Mins");
            loadProfileImage();
        }
    }

    /**
     * Builds one NameValuePair per sport, with the name shown and the id as the value, in the
     * order the parser returns them. A null list leaves the spinner's adapter as it was, so a
     * failed load shows no choices.
     */
    private void populateSportList(Sport sportList) {
        AppLog.log("arl: AddSportManualActivity", "setSportLists");
        if (sportList != null) {
            List<NameValuePair> sportNameList = new ArrayList<NameValuePair>();
            for (int i = 0; i < sportList.getSports().size(); i++) {
                sportNameList.add(new NameValuePair(sportList.getSports().get(i).getName(), sportList.getSports().get(i).getId()));
            }
            ArrayAdapter<NameValuePair> dataAdapter = new DropDownSpinnerAdapter(this, this, R.layout.spinner_item, sportNameList, sportNameList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item);
            sportSpinner.setAdapter(dataAdapter);
        }
    }

    /**
     * Loads the profile picture through AQuery. The image call turns on memory and file caching,
     * uses width 0 (no resizing) and falls back to img_not_found. A bitmap already in the cache is
     * passed as the preset, so it shows at once while the fade-in load runs.
     */
    private void loadProfileImage() {
        AppLog.log("arl: AddSportManualActivity", "setPublicationImage");
        System.gc();
        AQuery mImageLoader = new AQuery(AddSportManualActivity.this);
        String imgUrl = profile.getImageUrl();
        Bitmap bitmap = mImageLoader.getCachedImage(imgUrl);
        mImageLoader.id(titleImage).image(imgUrl, true, true, 0, R.drawable.img_not_found, bitmap, AQuery.FADE_IN);
    }

    private void initViews() {
        mainImageContainer = (RelativeLayout) findViewById(R.id.rlMainImageContainer);
        titleImage = (ImageView) findViewById(R.id.iv_titleImage);

        nameText = (TextView) findViewById(R.id.tv_name);
        teamNameText = (TextView) findViewById(R.id.tv_teamname);
        unitText = (TextView) findViewById(R.id.tv_unit);

        sportSpinner = (Spinner) findViewById(R.id.spinner_sport);
        sportSpinner.setOnItemSelectedListener(this);
        sportUnitInput = (EditText) findViewById(R.id.tv_sport_unit);
        dateText = (TextView) findViewById(R.id.tv_sport_date);
        saveButton = (Button) findViewById(R.id.btn_save);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        sportUnitInput.setOnTouchListener(new FocusOnTouchListener(AddSportManualActivity.this));
        sportUnitInput.getBackground().setColorFilter(context.getResources().getColor(R.color.bpgreen), PorterDuff.Mode.SRC_IN);

        teamNameText.setOnClickListener(new OpenTeamClickListener(AddSportManualActivity.this));


        // The date defaults to today. For example, on the 5th of March this gives day=5 and
        // month=2, and dateText shows "5 Mar" through the "MMM" pattern in the default locale.
        Calendar c = Calendar.getInstance();
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String mo = month_date.format(c.getTime());
        day = c.get(Calendar.DAY_OF_MONTH);

        dateText.setText(day + " " + mo);
    }

    @Override
    public void onVolleyPreExecute() {
        AppLog.log("arl: AddSportManualActivity", "volley VPreExecute");
    }

    @Override
    public void onVolleyResponse(JSONObject result, String id) {
        // Responses are routed by the id string given when the request was made. These ids must
        // match the ones passed to requestJson and sendRequest. A null result is dropped.
        AppLog.log("arl: AddSportManualActivity", "volley VResponse");
        if(result!=null) {
            if(id.equals("volley.listsport")) {
                response = result;
                AppLog.log("arl: AddSportManualActivity", "parsePublisherSections called");
                loadSportList();
            }
            else if(id.equals("volley.addsport")) {
                response = result;
                AppLog.log("arl: AddSportManualActivity", "parsePublisherSections called");
                handleAddSportResponse();
            }
        }
    }

    /**
     * Expects {"status": bool, "data": [ {...} ]}. On true it toasts data[0].message, sets
     * RESULT_OK and finishes. On false it toasts data[0].error and returns without finishing, so
     * the form stays open. If a key is missing, the JSONException is only printed and the activity
     * still finishes; RESULT_OK is never reached in that case.
     */
    private void handleAddSportResponse() {
        AppLog.log("arl: AddSportManualActivity", "parsePublisherSections");
        if (response != null) {
            try {
                Boolean status = response.getBoolean("status");
                if (status) {
                    showToast(response.getJSONArray("data").getJSONObject(0).getString("message"));
                    setResult(RESULT_OK, new Intent());
                } else {
                    showToast(response.getJSONArray("data").getJSONObject(0).getString("error"));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            finish();
        } else {
            showToast("try again");
        }


    }

    /**
     * Only a failed list request is acted on, and populateSportList(null) leaves the spinner
     * unfilled. A failed save keeps the screen open with no message.
     */
    @Override
    public void onVolleyFailure(VolleyError error, String id) {
        AppLog.log("arl: AddSportManualActivity", "volley VResponse");
        if(id.equals("volley.listsport")) {
            populateSportList(null);
        }
    }

    /**
     * Parses in doInBackground and applies the result in onPostExecute on the UI thread. The raw
     * AsyncTask type carries the result as Object, and onPostExecute casts it back to Boolean.
     */
    private class SportLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return parseSportList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean status = (Boolean) result;
            applySportList(status);
        }

        protected Boolean parseSportList(String... params) {
            // sportList is written on the background thread and read by applySportList. AsyncTask
            // runs onPostExecute only after doInBackground returns, so the UI thread sees the
            // parsed value.
            sportList = SportParser.parseSports(response);

            return (sportList != null);
        }

        protected void applySportList(Boolean status) {
            if (status) {
                populateSportList(sportList);
            } else {
                populateSportList(null);
            }
        }
    }

    /**
     * An empty response goes straight to populateSportList(null), so no task is started for it.
     */
    private void loadSportList() {
        AppLog.log("arl: AddSportManualActivity", "parsePublisherSections");
        if (response == null) {
            populateSportList(null);
        } else {
            new SportLoadTask().execute(new String[0]);
        }
    }


    /**
     * Dispatches on the clicked view. Save posts the form. Cancel closes the screen. Tapping the
     * date calls showDialog(999), which reaches onCreateDialog with that same id.
     */
    public void processClick(View v) {
        if (v == saveButton) {
            String url = ApiUrls.addSportDetailUrl;
            AppLog.log("arl: AddSportManualActivity", "url " + url);
            HashMap<String, String> params = new HashMap();
            try {
                // The timestamp is Unix seconds, and the signature is AppUtils.shortHash of that
                // same value, so both must come from this one unixTime.
                long unixTime = System.currentTimeMillis() / 1000L;
                String signature = AppUtils.shortHash(unixTime);
                params.put("timestamp", String.valueOf(unixTime));
                params.put("signature", signature);
                params.put("token", AppUtils.getUserData(context));
                // sport_id is null if the spinner never reported a selection, and total_unit is
                // sent as typed.
                params.put("sport_id", sportId);
                params.put("total_unit", sportUnitInput.getText().toString());
                params.put("day", day + "");
                params.put("month", month + "");
                params.put("year", year + "");

                AppLog.log("arl: AddSportManualActivity", "timestamp " + String.valueOf(unixTime));
                AppLog.log("arl: AddSportManualActivity", "signature " + signature);
            } catch (Exception ex) {
                // If building the params throws, the trace is printed and the request below is
                // still sent with whatever params were already put.
                ex.printStackTrace();
            }

            AppLog.log("arl: AddSportManualActivity", "volley called");
            requestManager.sendRequest(url, "volley.addsport", params);
        } else if(v==cancelButton)
            finish();
        else if (v == dateText)
            showDialog(999);

    }


    /**
     * The date picker from onCreateDialog calls this listener when the user confirms a date.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new ManualDateSetListener(AddSportManualActivity.this);

    /**
     * Only id 999 builds a dialog; any other id returns null. The picker opens at the current
     * date, not at the stored day/month/year. Activity's showDialog keeps the dialog it first
     * created, so this runs once for each activity instance.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dpDialog = null;
        if (id == 999) {
            Calendar c = Calendar.getInstance();
            int cyear = c.get(Calendar.YEAR);
            int cmonth = c.get(Calendar.MONTH);
            int cday = c.get(Calendar.DAY_OF_MONTH);

            int dialogTheme = R.style.DialogTheme;
            dpDialog = new DatePickerDialog(this, dialogTheme, dateSetListener, cyear, cmonth, cday);
            // Both buttons use the dialog itself as their click listener. DatePickerDialog
            // implements DialogInterface.OnClickListener, so OK hands the picked date to
            // dateSetListener.
            dpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", dpDialog);
            dpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", dpDialog);
            dpDialog.setOnShowListener(new DialogButtonColorListener(AddSportManualActivity.this, dpDialog));
        }
        return dpDialog;
    }

    /**
     * Maps a zero-based month index to a short label, for example 0 to "Jan" and 11 to "Dec". An
     * index outside 0..11 throws ArrayIndexOutOfBoundsException, and the labels differ in length
     * ("June", "Sept").
     */
    public static String getMonthName(int monthIndex) {
        String[] months = new String[]{"Jan", "Feb", "Mar", "Apr",
                "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

        return months[monthIndex];
    }

    /**
     * Stores the value (the sport id) of the NameValuePair at adapter position i.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        sportId = ((NameValuePair)adapterView.getItemAtPosition(i)).value;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
