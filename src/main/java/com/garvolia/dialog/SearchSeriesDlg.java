/*
 * Shows a searchable list of series. It filters the list passed in by name as the user types and
 * displays the matches through a SeriesListAdapter. Each edit runs searchChannels, which rebuilds
 * search_models, installs a new adapter on it and clears the remembered position, so list
 * positions always refer to the list on screen. A tap hands the chosen series and the dialog to
 * the DialogSearchListener. priv_pos records the last tapped row but does not change what is sent.
 */
package com.garvolia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garvolia.MyDialog;
import com.garvolia.R;
import com.garvolia.activity.series.SeriesListAdapter;
import com.garvolia.models.SeriesModel;

import java.util.ArrayList;
import java.util.List;

public class SearchSeriesDlg extends MyDialog implements AdapterView.OnItemClickListener {
    private EditText search_txt;
    private ListView search_list;
    private List<SeriesModel> search_models;
    /**
     * Full series list from the caller; searches read it but never modify it.
     */
    private List<SeriesModel> seriesModels;
    private SeriesListAdapter adapter;
    DialogSearchListener listener;
    Context context;

    /**
     * Last tapped row, or -1 when nothing has been tapped since the latest search.
     */
    private int priv_pos = -1;

    public SearchSeriesDlg(Context context, List<SeriesModel> seriesModels, DialogSearchListener l) {
        super(context);
        this.context = context;
        this.listener = l;
        this.seriesModels = seriesModels;
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Has to precede the adapter creation below so the first list shown is the full series
        // list.
        initChannelData();
        search_txt = findViewById(R.id.search_txt);
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                searchChannels(search_txt.getText().toString());
            }
        });
        search_list = findViewById(R.id.search_list);
        adapter = new SeriesListAdapter(context, search_models);
        search_list.setOnItemClickListener(this);
        search_list.setAdapter(adapter);
    }

    /**
     * init the search list from series list
     */
    private void initChannelData() {
        // Immediately overwritten, so search_models becomes the caller's list object itself, not a
        // copy.
        search_models = new ArrayList<>();
        search_models = seriesModels;
    }

    /**
     * search the series by key word
     * @param strSearch: keyword for searching of series list
     */
    private void searchChannels(String strSearch) {
        // Empty or null text shows every series again.
        if(strSearch == null || strSearch.isEmpty()) {
            initChannelData();
        } else {
            search_models = new ArrayList<>();
            for(int i = 0; i < seriesModels.size(); i++) {
                SeriesModel tmp = seriesModels.get(i);
                // Matching ignores case and looks anywhere in the name: "the" matches "Breaking
                // The Rules" and "Other".
                if(tmp.getName().toLowerCase().contains(strSearch.toLowerCase()))
                    search_models.add(tmp);
            }
        }
        adapter = new SeriesListAdapter(context, search_models);
        search_list.setAdapter(adapter);
        // Reset because the previous position pointed into the old list.
        priv_pos = -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Both branches send the tapped series to the listener. The only difference is that a new
        // position is stored in priv_pos, so a repeated tap and a first tap have the same effect.
        if(priv_pos == position) {
            listener.OnSearchClick(SearchSeriesDlg.this, search_models.get(position));
        } else {
            priv_pos = position;
            listener.OnSearchClick(SearchSeriesDlg.this, search_models.get(position));
        }
    }

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dlg, SeriesModel item);
    }
}
