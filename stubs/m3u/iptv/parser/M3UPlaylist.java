// Stand-in for the M3U parser library's playlist (see M3UToolSet.java).
package m3u.iptv.parser;

import java.util.ArrayList;
import java.util.List;

public final class M3UPlaylist {
    private final List<M3UItem> items = new ArrayList<>();

    public List<M3UItem> getItems() {
        return items;
    }
}
