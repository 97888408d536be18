/*
 * Lists categories with a check box each, for choosing which to show. names and checks are
 * parallel arrays held by reference, so toggleChecked changes the caller's array in place before
 * reporting to onChange. allChecked sets every flag to true and only redraws.
 */
package com.garvolia.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvolia.R;

import kotlin.jvm.functions.Function2;

/**
 * Category rows with a check mark, kept in the array the caller gives (checked = shown); each
 * change goes to the callback with the row and its new state.
 */
public class HideCategoryListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;
    private final boolean[] checks;
    /**
     * Receives the position and its new state; its Boolean result is not read here.
     */
    private final Function2<Integer, Boolean, Boolean> onChange;

    public HideCategoryListAdapter(Context context, String[] names, boolean[] checks, Function2<Integer, Boolean, Boolean> onChange) {
        this.context = context;
        this.names = names;
        this.checks = checks;
        this.onChange = onChange;
    }

    public void toggleChecked(int position) {
        checks[position] = !checks[position];
        // The callback sees the state after the flip, e.g. a row that was checked reports false.
        onChange.invoke(position, checks[position]);
        notifyDataSetChanged();
    }

    public void allChecked() {
        // onChange is not called here, so a caller keeping its own record of hidden categories
        // must update it separately.
        for (int i = 0; i < checks.length; i++) checks[i] = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from names, so checks needs at least as many entries.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hide_category, parent, false);
        }
        String name = names[position];
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(name.contains("!@#%") ? name.split("!@#%")[1] : name);
        ((CheckBox) convertView.findViewById(R.id.check)).setChecked(checks[position]);
        return convertView;
    }
}
