/*
 * Lists the catch-up programmes of one chosen day. setEpgModels swaps in another day's list and
 * redraws, and getView shows each programme's start time and title.
 */
package com.garvolia.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolia.R;
import com.garvolia.apps.Constants;
import com.garvolia.models.CatchUpEpg;
import com.garvolia.utils.Utils;

import java.util.List;

/**
 * Catch-up programme rows of one day: start time and decoded title.
 */
public class ProgramsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Replaced whole by setEpgModels and never edited here.
     */
    private List<CatchUpEpg> epgModels;

    public ProgramsAdapter(Context context, List<CatchUpEpg> epgModels) {
        this.context = context;
        this.epgModels = epgModels;
    }

    public void setEpgModels(List<CatchUpEpg> epgModels) {
        this.epgModels = epgModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return epgModels.size();
    }

    @Override
    public Object getItem(int position) {
        return epgModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when none is recycled, and both texts are rewritten on each
            // bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_program, parent, false);
        }
        // The start text is parsed as yyyy-MM-dd HH:mm:ss, SERVER_OFFSET milliseconds are added,
        // and hours and minutes are shown; a start of 20:00:00 with an offset of 3,600,000 ms
        // shows 21:00.
        CatchUpEpg epg = epgModels.get(position);
        ((TextView) convertView.findViewById(R.id.txt_time)).setText(Utils.getDateFromMillisecond("HH:mm",
                Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + Constants.SERVER_OFFSET));
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(Utils.decode64String(epg.getTitle()));
        return convertView;
    }
}
