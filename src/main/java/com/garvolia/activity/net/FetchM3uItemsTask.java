/*
 * Task wrapper that keeps a playlist URL and parameters and passes them to a new
 * LoadM3UItemsCommand on every network action. It returns the parsed playlist items, and any
 * IOException from the command propagates.
 */
package com.garvolia.activity.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import org.apache.http.NameValuePair;

public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {
    private LoadM3UItemsCommand command;
    private String urlServer;
    private ArrayList<NameValuePair> params;

    public FetchM3uItemsTask(String urlServer, ArrayList<NameValuePair> params) {
        this.urlServer = urlServer;
        this.params = params;
    }

    @Override
    protected List<M3UItem> doNetworkAction() throws IOException {
        command = new LoadM3UItemsCommand(urlServer, params);
        List<M3UItem> m3UItems = command.execute();
        return m3UItems;
    }

}
