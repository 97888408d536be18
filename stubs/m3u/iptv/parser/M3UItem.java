// Stand-in for the M3U parser library's entry (see M3UToolSet.java).
package m3u.iptv.parser;

public final class M3UItem {
    String channelName;
    String logoURL;
    String groupTitle;
    String streamURL;

    public String getChannelName() {
        return channelName;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getStreamURL() {
        return streamURL;
    }
}
