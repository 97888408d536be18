/*
 * Feeds a home-screen row through GetRealmModels: type 0 shows favourite channels, capped at ten,
 * type 1 shows recently added movies, and any other type shows nothing. The type fixed in the
 * constructor picks both the item layout and the list that is bound. A click marks the row
 * selected and passes the position and the channel or movie to the four-argument callback, whose
 * series argument is always null here. Focus and selection change only the background drawable,
 * since the text colour is the same in both states.
 */
package com.garvolia.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvolia.R;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

class HomeCategoryListAdapter extends RecyclerView.Adapter<HomeCategoryListAdapter.HomeListViewHolder> {
    private List<EPGChannel> epgChannels = new ArrayList<>();
    private List<MovieModel> movieModels = new ArrayList<>();
    private Context context;
    private Function4<Integer, EPGChannel, MovieModel, SeriesModel, Unit> clickListenerFunction;
    int old_pos = -1;
    int selected_pos = -1;
    SharedPreferenceHelper sharedPreferenceHelper;
    private int type;

    /**
     * The lists are loaded once here, and later data changes are not picked up by this adapter.
     */
    HomeCategoryListAdapter(Context context, int type, Function4<Integer, EPGChannel, MovieModel, SeriesModel, Unit> function4) {
        this.clickListenerFunction = function4;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.type = type;
        this.context = context;
        if (type == 0) {
            // most recently added favourites first, at most ten
            this.epgChannels = GetRealmModels.getFavChannels(context);
            Collections.reverse(epgChannels);
            if (epgChannels.size() > 10) {
                // subList keeps the first ten of the reversed list; for example 14 stored channels
                // become original positions 13 down to 4.
                epgChannels = epgChannels.subList(0, 10);
            }
        } else if (type == 1) {
            // The M3U flag from preferences is passed through to the movie query.
            this.movieModels = GetRealmModels.getRecentlyAddedMovies(context, sharedPreferenceHelper.getSharedPreferenceISM3U());
        }
    }

    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // The layout is chosen by the adapter type, not by viewType, so every row in one adapter
       // uses the same layout.
       if(type==0) {
           return new HomeListViewHolder(LayoutInflater.from(parent.getContext())
                   .inflate(R.layout.home_category_list_item, parent, false));
       }else {
           return new HomeListViewHolder(LayoutInflater.from(parent.getContext())
                   .inflate(R.layout.vod_search_item, parent, false));
       }

    }

    @Override
    public void onBindViewHolder(final HomeListViewHolder holder, final int position) {
        switch (type) {
            case 0: {
                EPGChannel epgChannel = epgChannels.get(position);
                if (epgChannel.getStream_icon() != null && !epgChannel.getStream_icon().equals("")) {
                    Glide.with(context).load(epgChannel.getStream_icon()).placeholder(R.drawable.nonlogotv).error(R.drawable.nonlogotv).centerCrop().into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.nonlogotv);
                }

                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(epgChannel.getName());
                // The listener captures the position as bound, which selectItem then marks.
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, epgChannel, null, null);
                });
                break;
            }
            case 1: {
                MovieModel movie = movieModels.get(position);
                if (movie.getStream_icon() != null && !movie.getStream_icon().equals("")) {
                    // An exception thrown while starting the load falls back to the default image;
                    // failures during loading are covered by error().
                    try {
                        Glide.with(context).load(movie.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).centerCrop().into(holder.image);
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.default_bg);
                    }
                } else {
                    holder.image.setImageResource(R.drawable.default_bg);
                }
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(movie.getName());
                holder.itemView.setOnClickListener(v -> {
                    selectItem(position);
                    clickListenerFunction.invoke(position, null, movie, null);
                });
                break;
            }
        }

        // The focus handler is set again on each bind; focus changes swap the background without
        // touching selected_pos.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> setItemUI(hasFocus, holder));
        // Rebinding after selectItem draws the selected row with the focused background even when
        // it has no focus.
        if (position == selected_pos) {
            holder.itemView.setBackgroundResource(R.drawable.home_item_focused_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.home_item_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        }
    }

    private void setItemUI(boolean hasFocus, HomeListViewHolder holder) {
        if (hasFocus) {
            holder.itemView.setBackgroundResource(R.drawable.home_item_focused_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.home_item_bg);
            holder.name.setTextColor(Color.parseColor("#eeeeee"));
        }
    }

    @Override
    public int getItemCount() {
        switch (type) {
            case 0:
                return epgChannels.size();
            case 1:
                return movieModels.size();
        }
        // Unknown types give an empty row.
        return 0;
    }

    /**
     * Keeps the previous selection so both the old and the new row are rebound with the right
     * background; old_pos is -1 before the first selection.
     */
    public void selectItem(int pos) {
        old_pos = selected_pos;
        selected_pos = pos;
        notifyItemChanged(old_pos);
        notifyItemChanged(selected_pos);
    }

    class HomeListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        HomeListViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
        }
    }
}
