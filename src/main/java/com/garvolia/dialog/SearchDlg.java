/*
 * Shows a searchable list of EPG channels. The text field filters the list passed to the
 * constructor, and the ListView shows the matches through a MainListAdapter. Every edit runs
 * searchChannels, which rebuilds search_models and installs a fresh adapter on it, so a tapped row
 * position always indexes the list being displayed. A tap passes the chosen channel and the dialog
 * to the DialogSearchListener, and closing is left to that listener.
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
import com.garvolia.activity.live.MainListAdapter;
import com.garvolia.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

public class SearchDlg extends MyDialog implements AdapterView.OnItemClickListener {
    private EditText search_txt;
    private ListView search_list;
    private List<EPGChannel> search_models;
    /**
     * Full channel list from the caller; filtering only reads it.
     */
    private List<EPGChannel> EPGChannels;
    private MainListAdapter adapter;
    DialogSearchListener listener;
    Context context;

    public SearchDlg(Context context, List<EPGChannel> list, DialogSearchListener l) {
        super(context);
        this.context = context;
        listener = l;
        EPGChannels = list;
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before the adapter is built below, because it supplies the list the adapter
        // first shows.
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
        adapter = new MainListAdapter(context, search_models);
        search_list.setOnItemClickListener(this);
        search_list.setAdapter(adapter);
    }

    /**
     * init the search list from the channel list
     */
    private void initChannelData() {
        // The new ArrayList is replaced on the next line, so search_models ends up as the same
        // object as EPGChannels rather than a copy.
        search_models = new ArrayList<>();
        search_models = EPGChannels;
    }

    /**
     * Search the channels by key word
     *
     * @param strSearch keyword
     */
    private void searchChannels(String strSearch) {
        // Null or empty text restores the full list instead of filtering.
        if(strSearch == null || strSearch.isEmpty()) {
            initChannelData();
        } else {
            search_models = new ArrayList<>();
            for(int i = 0; i < EPGChannels.size(); i++) {
                EPGChannel tmp = EPGChannels.get(i);
                // Case-insensitive substring match on the channel name: "news" matches "BBC News
                // HD" but not "Sport".
                if(tmp.getName().toLowerCase().contains(strSearch.toLowerCase()))
                    search_models.add(tmp);
            }
        }
        // A new adapter is set on every search so the view reflects the new search_models object.
        adapter = new MainListAdapter(context, search_models);
        search_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Safe to index search_models here because the adapter was built from that same list.
        listener.OnSearchClick(SearchDlg.this, search_models.get(position));
    }

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dlg, EPGChannel item);
    }
}
