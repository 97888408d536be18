/*
 * Shows a category's channels as rows of number, logo, name and favourite star. The list is used
 * as given. selectItem moves the highlight and redraws all rows so the old highlight clears.
 */
package com.garvolia.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.models.EPGChannel;

import java.util.List;

/**
 * Channel rows: number, logo, name and a star for favourites; the selected row is highlighted.
 */
public class MainListAdapter extends BaseAdapter {
    private final Context context;
    private final List<EPGChannel> channels;
    /**
     * -1 leaves every row plain.
     */
    private int selected = -1;

    public MainListAdapter(Context context, List<EPGChannel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        }
        // Looked up by position in the shared list, so changes its owner makes show up at the next
        // redraw.
        EPGChannel channel = channels.get(position);
        ((TextView) convertView.findViewById(R.id.txt_num)).setText(channel.getNum());
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(channel.getName());
        // Star visibility and the activated state are set on every bind, so recycled rows do not
        // keep values from another channel.
        convertView.findViewById(R.id.image_star).setVisibility(channel.is_favorite() ? View.VISIBLE : View.GONE);
        // The app icon shows while the logo loads and when the load fails.
        Glide.with(context).load(channel.getStream_icon()).placeholder(R.drawable.icon).error(R.drawable.icon).into((ImageView) convertView.findViewById(R.id.image_logo));
        convertView.setActivated(position == selected);
        return convertView;
    }
}
