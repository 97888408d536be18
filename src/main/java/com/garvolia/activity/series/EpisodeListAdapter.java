/*
 * Supplies ListView rows for a list of episodes. Each row shows the episode title and its image,
 * loaded by Glide with the default series drawable as placeholder and error image. A "playing"
 * marker appears only on the row whose position matches the last value passed to selectItem. Rows
 * are reused through convertView, so every call sets the text, image and marker visibility again.
 */
package com.garvolia.activity.series;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.models.EpisodeModel;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
    private Context cont;
    private List<EpisodeModel> datas;
    private TextView title ;
    private ImageView image_episode;
    private LayoutInflater inflater;
    private TextView playing;
    /**
     * -1 marks no row, since no adapter position can equal it.
     */
    private int  selected_pos = -1;

    public EpisodeListAdapter(Context cont, List<EpisodeModel> data) {
        inflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cont = cont;
        this.datas = data;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? 0 : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_episode_list, parent, false);
        }

        title = rowView.findViewById(R.id.txt_episode);
        title.setText(datas.get(position).getTitle());

        image_episode = rowView.findViewById(R.id.image_episode);
        // If building the image request throws, for example because the episode has no info model,
        // the row falls back to the default series drawable.
        try {
            Glide.with(cont)
                    .load(datas.get(position).getEpisodeInfoModel().getMovie_image())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(image_episode);
        } catch (Exception e)
        {
            Glide.with(cont)
                    .load(R.drawable.default_series)
                    .into(image_episode);
        }
        playing  = rowView.findViewById(R.id.playing);
        // Both branches are needed because a recycled row may still show the marker from the
        // position it last held.
        if(selected_pos==position)
        {
            playing.setVisibility(View.VISIBLE);
        }
        else
        {
            playing.setVisibility(View.GONE);
        }
        return rowView;
    }

    public void selectItem(int pos)
    {
        selected_pos = pos;
        // Redraws every row, so the old selection hides its marker and the new one shows it.
        notifyDataSetChanged();
    }
}
