/*
 * Search screen over the stored channels, movies and series. The three buttons set the kind
 * through setType, and both that and every text change run search, which refills the matching
 * result list and shows its names. A click opens the entry at that position of the last result
 * list. Movies and series open by their index in the full lists. Channels go through
 * channelIntent, which rebuilds the live category filter and sorts the category as the live screen
 * does, so the index points to the same row.
 */
package com.garvolia.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvolia.R;
import com.garvolia.activity.live.LiveActivity;
import com.garvolia.activity.live.LiveTVActivity;
import com.garvolia.activity.live.PackageListAdapter;
import com.garvolia.activity.movie.MovieInfoActivity;
import com.garvolia.activity.series.SeriesInfoActivity;
import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.apps.GetRealmModels;
import com.garvolia.apps.SharedPreferenceHelper;
import com.garvolia.models.CategoryModel;
import com.garvolia.models.EPGChannel;
import com.garvolia.models.MovieModel;
import com.garvolia.models.SeriesModel;
import com.garvolia.models.WordModels;
import com.garvolia.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds channels, movies or series by name and opens the picked one: a channel in its category
 * on the live screen, a movie or series on its info screen.
 */
public class SearchActivity extends AppCompatActivity {
    private SharedPreferenceHelper sharedPreferenceHelper;
    private WordModels wordModels;
    private EditText search_txt;
    private ListView search_list;
    /**
     * 0 for live, 1 for movies, 2 for series; it picks both the query in search and the target in
     * open.
     */
    private int type;
    /**
     * Last results for each kind; a position in the shown list indexes into the list for the
     * current type.
     */
    private List<EPGChannel> channels = new ArrayList<>();
    private List<MovieModel> movies = new ArrayList<>();
    private List<SeriesModel> series = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        wordModels = Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(), sharedPreferenceHelper.getSharedPreferenceLanguagePos());
        search_txt = findViewById(R.id.search_txt);
        search_list = findViewById(R.id.search_list);
        Button btn_live = findViewById(R.id.btn_live);
        Button btn_movie = findViewById(R.id.btn_movie);
        Button btn_series = findViewById(R.id.btn_series);
        btn_live.setText(wordModels.getLive_tv());
        btn_movie.setText(wordModels.getMovies());
        btn_series.setText(wordModels.getSeries());
        btn_live.setOnClickListener(v -> setType(0, wordModels.getSearch()));
        btn_movie.setOnClickListener(v -> setType(1, wordModels.getEnter_movie_name_to_search()));
        btn_series.setOnClickListener(v -> setType(2, wordModels.getEnter_series_name_to_search()));
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each edit, so the results follow every keystroke.
                search();
            }
        });
        search_list.setOnItemClickListener((parent, view, position, id) -> open(position));
        // Live is the starting kind.
        setType(0, wordModels.getSearch());
    }

    private void setType(int type, String hint) {
        this.type = type;
        search_txt.setHint(hint);
        // Re-runs the query so the results match the new kind.
        search();
    }

    private void search() {
        String text = search_txt.getText().toString();
        List<String> names = new ArrayList<>();
        // Empty text shows an empty list without querying.
        if (!text.isEmpty()) {
            if (type == 0) {
                channels = GetRealmModels.getSearchChannels(this, text);
                for (EPGChannel channel : channels) names.add(channel.getName());
            } else if (type == 1) {
                movies = GetRealmModels.getSearchMovies(this, text);
                for (MovieModel movie : movies) names.add(movie.getName());
            } else {
                series = GetRealmModels.getSearchSeries(this, text);
                for (SeriesModel show : series) names.add(show.getName());
            }
        }
        // A new adapter each time replaces the old rows.
        search_list.setAdapter(new PackageListAdapter(this, names));
    }

    private void open(int position) {
        Intent intent;
        if (type == 0) {
            intent = channelIntent(channels.get(position));
            if (intent == null) {
                Toasty.error(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == 1) {
            // Sends is_all true with the movie's index in the full movie list; indexOf depends on
            // the model's equals and gives -1 when no match is found.
            intent = new Intent(this, MovieInfoActivity.class).putExtra("is_all", true)
                    .putExtra("movie_pos", GetRealmModels.getAllMovies(this).indexOf(movies.get(position)));
        } else {
            intent = new Intent(this, SeriesInfoActivity.class).putExtra("is_all", true)
                    .putExtra("sub_pos", GetRealmModels.getAllSeries(this).indexOf(series.get(position)));
        }
        startActivity(intent);
    }

    /**
     * The live screen on the channel's category at the channel, in the order that screen sorts
     * it; null when its category is hidden.
     */
    private Intent channelIntent(EPGChannel channel) {
        boolean is_m3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        // Rebuilt from the hidden-category setting before the loop reads
        // FlixApp.live_categories_filter, and i is passed on as category_pos.
        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);
        for (int i = 0; i < FlixApp.live_categories_filter.size(); i++) {
            CategoryModel category = FlixApp.live_categories_filter.get(i);
            String name = category.getName().contains("!@#%") ? category.getName().split("!@#%")[1] : category.getName();
            // M3U channels match by category name, compared with the display part after the
            // separator; all others match by category id.
            if (is_m3u ? name.equals(channel.getCategory_name()) : category.getId().equals(channel.getCategory_id())) {
                List<EPGChannel> list = GetRealmModels.getChannelByCategory(this, is_m3u, category);
                // channel_pos comes from indexOf on this sorted list, so the sort must follow the
                // saved order.
                sort(list);
                // Opens LiveTVActivity on television devices and LiveActivity elsewhere.
                return new Intent(this, FlixApp.checkIsTelevision(this) ? LiveTVActivity.class : LiveActivity.class)
                        .putExtra("category_pos", i).putExtra("channel_pos", list.indexOf(channel)).putExtra("is_full", false);
            }
        }
        // Reached when no shown category matches, which open reports with the no-channels toast.
        return null;
    }

    /** The live screen's channel order: by number, name A-Z or name Z-A. */
    private void sort(List<EPGChannel> list) {
        // Any other saved value leaves the list in the order it was returned.
        switch (sharedPreferenceHelper.getSharedPreferenceSort()) {
            case 0:
                // Collections.sort is stable, so channels with equal numbers, including all that
                // parse to 0, keep their stored order.
                Collections.sort(list, (a, b) -> Integer.compare(number(a), number(b)));
                break;
            case 1:
                Collections.sort(list, (a, b) -> a.getName().compareTo(b.getName()));
                break;
            case 2:
                Collections.sort(list, (a, b) -> b.getName().compareTo(a.getName()));
                break;
        }
    }

    private static int number(EPGChannel channel) {
        try {
            return Integer.parseInt(channel.getNum());
        } catch (Exception e) {
            // A missing or non-numeric number counts as 0, which places such channels first in
            // number order.
            return 0;
        }
    }
}
