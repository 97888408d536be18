/*
 * Builds the vertical list of home rows, each a title above a horizontal list that
 * HomeCategoryListAdapter fills for that row. The row count depends only on isNullRecent. Every
 * click from an inner list reaches onClick with the row index added in front, so the caller can
 * tell channels from movies by row.
 */
package com.garvolia.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvolia.R;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/**
 * The home rows: row 0 the favourite channels, row 1 the recently added movies (left out when
 * there is no recent row to show). A click gives the row, the item's position and the item.
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.RowHolder> {
    private final Context context;
    private final boolean isNullRecent;
    /**
     * Its arguments are the row, the item position, then the channel, movie and series as passed
     * up by the inner adapter.
     */
    private final Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit> onClick;

    public HomeListAdapter(Context context, boolean isNullRecent, Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit> onClick) {
        this.context = context;
        this.isNullRecent = isNullRecent;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_home_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int row) {
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(context);
        // The word set is read from preferences on each bind, so the titles follow the language
        // saved at that time.
        WordModels words = Utils.getWordModelFromAppInfo(preferences.getSharedPreferenceAppInfo(), preferences.getSharedPreferenceLanguagePos());
        // Row 0 takes the live TV title and any other row the movies title.
        holder.title.setText(row == 0 ? words.getFeatured_live_tv() : words.getFeatured_movies());
        holder.items.setAdapter(new HomeCategoryListAdapter(context, row, (position, channel, movie, series) -> {
            onClick.invoke(row, position, channel, movie, series);
            // Unit.INSTANCE is returned because the callback is a Kotlin function type called from
            // Java.
            return Unit.INSTANCE;
        }));
    }

    @Override
    public int getItemCount() {
        // With isNullRecent set, only row 0 exists.
        return isNullRecent ? 1 : 2;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView items;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_title);
            items = view.findViewById(R.id.item_list);
            items.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
