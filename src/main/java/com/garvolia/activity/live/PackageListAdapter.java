/*
 * Generic single-text list used by the menus and the search results: each string in the list is
 * one row drawn from item_text.
 */
package com.garvolia.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolia.R;

import java.util.List;

/**
 * Rows of one text each, for the menus.
 */
public class PackageListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, so rows follow the list at each redraw.
     */
    private final List<String> datas;

    public PackageListAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is offered; the text is set every time
            // so a reused row shows its new entry.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(datas.get(position));
        return convertView;
    }
}
