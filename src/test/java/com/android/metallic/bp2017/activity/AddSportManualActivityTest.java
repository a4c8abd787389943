/*
 * Opens the manual add screen from a loaded profile and checks that its header repeats the
 * profile's name, team and total. The sport spinner gives a background to the last drop-down row
 * but not to the others, and a saved entry shows at the top of the reloaded profile. A picked date
 * is shown short and reaches the profile as an ISO date; with no pick, today's date is used. A
 * refused save keeps the form open, while cancel finishes it and the team name opens the team
 * screen.
 */
package com.android.metallic.bp2017.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.metallic.bp2017.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Minutes added by hand from the profile. */
public class AddSportManualActivityTest extends AppTestBase {
    private ProfileActivity profile;

    /**
     * Waits for five spinner entries so the sport list has loaded before a test selects or saves.
     */
    private AddSportManualActivity openFromProfile(String email) {
        profile = openProfile(email);
        click(profile, R.id.tv_addmin);
        AddSportManualActivity add = follow(profile, AddSportManualActivity.class);
        waitFor(() -> ((Spinner) add.findViewById(R.id.spinner_sport)).getCount() == 5);
        return add;
    }

    /**
     * Fills in the minutes first, because the shared helper only clicks Save and waits for the
     * profile total to change.
     */
    private void saveAndReturn(AddSportManualActivity add, String units) {
        ((EditText) add.findViewById(R.id.tv_sport_unit)).setText(units);
        saveAndReturn(profile, add);
    }

    @Test
    public void addsEntryWithPickedDateAndProfileShowsIt() {
        AddSportManualActivity add = openFromProfile("chloe.martin@example.com");
        assertEquals("Chloe", text(add, R.id.tv_name));
        assertEquals("Green Gliders", text(add, R.id.tv_teamname));
        assertEquals("25 Mins", text(add, R.id.tv_unit));
        Spinner sports = add.findViewById(R.id.spinner_sport);
        // Drop-down rows for positions 3 and 4 are inflated directly, so their backgrounds can be
        // compared: the fifth has one and the fourth has none.
        TextView plain = sports.getAdapter().getDropDownView(3, null, sports).findViewById(R.id.text1);
        TextView fifth = sports.getAdapter().getDropDownView(4, null, sports).findViewById(R.id.text1);
        assertEquals("Walking", plain.getText().toString());
        assertNull(((View) plain.getParent()).getBackground());
        assertEquals("Yoga", fifth.getText().toString());
        assertNotNull(((View) fifth.getParent()).getBackground());

        sports.setSelection(2);
        click(add, R.id.tv_sport_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March: the screen shows 7 Mar and the profile
        // later shows 2026-03-07.
        picker.updateDate(2026, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(add, R.id.tv_sport_date).equals("7 Mar"));
        saveAndReturn(add, "30");

        // 25 minutes before plus the 30 just saved make the new total of 55 Mins.
        assertEquals("55 Mins", text(profile, R.id.tv_unit));
        assertEquals("Swimming", column(profile, R.id.tv_sport_name).get(0));
        assertEquals("2026-03-07", column(profile, R.id.tv_sport_date).get(0));
        assertEquals("30", column(profile, R.id.tv_sport_unit).get(0));
    }

    @Test
    public void sendsTodayWhenNoDateIsPicked() {
        AddSportManualActivity add = openFromProfile("david.lopez@example.com");
        saveAndReturn(add, "15");
        // No date was picked, so today's date is expected, and the untouched spinner gives Running
        // as the sport.
        assertEquals(LocalDate.now().toString(), column(profile, R.id.tv_sport_date).get(0));
        assertEquals("Running", column(profile, R.id.tv_sport_name).get(0));
    }

    @Test
    public void refusedSaveKeepsFormWhileCancelAndTeamNameLeaveIt() {
        AddSportManualActivity add = openFromProfile("david.lopez@example.com");
        // An empty minutes field is refused with a toast, and the screen stays open.
        click(add, R.id.btn_save);
        waitForToast("Please enter a valid number of minutes");
        assertFalse(add.isFinishing());

        click(add, R.id.tv_teamname);
        assertStarted(shadowOf(add).getNextStartedActivity(), TeamActivity.class);
        click(add, R.id.btn_cancel);
        assertTrue(add.isFinishing());
    }

    @Test
    public void screenOpenedWithoutExtrasStillSendsTheForm() {
        signIn("david.lopez@example.com");
        // An empty intent carries no profile extra; even with minutes filled in, the save is
        // refused for lack of a sport and the form stays.
        AddSportManualActivity add = launch(AddSportManualActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.tv_sport_unit)).setText("20");
        click(add, R.id.btn_save);
        waitForToast("Please choose a sport");
        assertFalse(add.isFinishing());
    }
}
