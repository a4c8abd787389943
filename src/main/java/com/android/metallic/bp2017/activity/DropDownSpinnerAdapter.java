/*
 * Spinner adapter for the manual sport screen that draws its dropdown from the items list rather
 * than the objects passed to ArrayAdapter. getCount returns items.size(), so the row count follows
 * items too. Every dropdown row is newly inflated, ignoring convertView, and shows the
 * NameValuePair's name.
 */
package com.android.metallic.bp2017.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.metallic.bp2017.core.NameValuePair;
import com.metallic.bp2017.R;

import java.util.List;

class DropDownSpinnerAdapter extends ArrayAdapter {
    final List items;

    DropDownSpinnerAdapter(final AddSportManualActivity addSportManualActivity, final Context context, final int resource, final List objects, final List items) {
        super(context, resource, objects);
        activity = addSportManualActivity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View view;
        // Only the fifth row, position 4, uses the bordered layout.
        if (position == 4) {
            view = layoutInflater.inflate(R.layout.view_spinner_item_border, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.view_spinner_item, parent, false);
        }

        final TextView textView = (TextView) view.findViewById(R.id.text1);
        // items must hold NameValuePair objects, or this cast throws ClassCastException.
        final NameValuePair item = (NameValuePair) items.get(position);
        textView.setText(item.getName());
        return view;
    }

    final AddSportManualActivity activity;
}
