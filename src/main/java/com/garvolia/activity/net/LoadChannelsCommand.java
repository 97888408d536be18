/*
 * Converts the channel playlist items held by FlixApp into EPGChannel objects and numbers them.
 * Items that fromM3UItem turns into null are skipped. The URL of the first converted channel is
 * stored through Constants.setPlayListUrl.
 */
package com.garvolia.activity.net;

import com.garvolia.apps.Constants;
import com.garvolia.apps.FlixApp;
import com.garvolia.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

public class LoadChannelsCommand {
    ArrayList<EPGChannel> epgChannels;
    /**
     * An instance field, so on a reused command only the first execute stores the playlist URL.
     */
    boolean is_create = true;

    public ArrayList<EPGChannel> execute() {
        FlixApp mainApp = FlixApp.getInstance();
        epgChannels = new ArrayList<>();

        List<M3UItem> items = mainApp.getM3UChannelsItems();
        int num = 0;
        for (M3UItem item : items) {
            EPGChannel epgChannel = EPGChannel.fromM3UItem(item);
            if (epgChannel != null) {
                if (is_create) {
                    Constants.setPlayListUrl(epgChannel.getUrl(), FlixApp.getInstance());
                    is_create = false;
                }
                // Numbers are 1-based strings counted over kept channels only; for items [a,
                // rejected, b], a gets "1" and b gets "2".
                epgChannel.setNum(String.valueOf(++num));
                epgChannels.add(epgChannel);
            }
        }
        return epgChannels;
    }
}
