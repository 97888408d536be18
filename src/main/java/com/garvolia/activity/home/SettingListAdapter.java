package com.garvolia.activity.home;

import android.content.Context;

import com.garvolia.activity.live.PackageListAdapter;

import java.util.List;

/**
 * The settings list: rows of one text, as in the other menus.
 */
public class SettingListAdapter extends PackageListAdapter {

    public SettingListAdapter(Context context, List<String> datas) {
        // Same one-text rows and layout as PackageListAdapter; nothing is added.
        super(context, datas);
    }
}
