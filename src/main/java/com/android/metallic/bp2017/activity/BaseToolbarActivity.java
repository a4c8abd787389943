/*
 * Gives subclasses a shared toolbar, logout menu and toast helper. setupToolbar installs the
 * layout's toolbar as the action bar, sets its title and shows either a back arrow or a logo.
 * onCreateOptionsMenu adds the logout menu, and onOptionsItemSelected sends its item to logout and
 * the up arrow to onBackPressed. logout clears stored user data through AppUtils, reads it back,
 * and opens LoginActivity and finishes only when nothing is left. setupToolbar needs the content
 * view, with its toolbar and toolbar_title, to be set first.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

public class BaseToolbarActivity extends AppCompatActivity {
    public Toast toast;
    private Toolbar toolbar;
    private Context context =  this;
    public TextView toolbarTitle;

    BaseToolbarActivity() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        super.onCreateOptionsMenu(menu);
        menuInflater.inflate(R.menu.logout, menu);

        // Every item title is rewrapped in a black ForegroundColorSpan that covers the whole text,
        // e.g. indexes 0 to 6 for a six-letter title.
        for(int i = 0; i < menu.size(); ++i) {
            MenuItem menuItem = menu.getItem(i);
            SpannableString spannableString = new SpannableString(menu.getItem(i).getTitle().toString());
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), 0);
            menuItem.setTitle(spannableString);
        }
        return true;
    }

    public void setupToolbar(String title, boolean hasBackButton){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Shown when title is null.
        String tv_text = "Run a muck";
        if(title != null)
            tv_text = title;

        toolbarTitle.setText(tv_text);
        // Only this branch enables the up arrow, which onOptionsItemSelected answers with
        // onBackPressed.
        if(hasBackButton == true){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackButton);
        }
        else{
            getSupportActionBar().setIcon(R.drawable.header_logo);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.action_shelf_icon:
                logout();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void logout() {
        AppUtils.clearUserData(context);
        // Null or empty user data after clearing counts as logged out; anything else leaves the
        // user on this screen.
        if(AppUtils.getUserData(context) !=null && !AppUtils.getUserData(context).isEmpty())
            showToast("Unable to log out");
        else{
            showToast("logged out");
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }
    }

    public void showToast(String message){
        // While the previous toast is still showing, its text is replaced instead of queuing
        // another toast.
        if (toast != null && toast.getView() != null && toast.getView().isShown()) {
            toast.setText(message);
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
