// Stand-in for the M3U playlist parser library (m3u.iptv.parser), which no registry serves: reads
// the #EXTINF lines (attributes and the title after the comma) and the URL line after each.
package m3u.iptv.parser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class M3UToolSet {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private M3UToolSet() {
    }

    public static M3UPlaylist load(String path) throws IOException {
        M3UPlaylist playlist = new M3UPlaylist();
        M3UItem item = null;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                item = new M3UItem();
                int comma = line.lastIndexOf(',');
                String attributes = comma < 0 ? line : line.substring(0, comma);
                item.channelName = comma < 0 ? "" : line.substring(comma + 1).trim();
                Matcher m = ATTRIBUTE.matcher(attributes);
                while (m.find()) {
                    if (m.group(1).equals("tvg-logo")) item.logoURL = m.group(2);
                    if (m.group(1).equals("group-title")) item.groupTitle = m.group(2);
                }
            } else if (!line.isEmpty() && !line.startsWith("#") && item != null) {
                item.streamURL = line;
                playlist.getItems().add(item);
                item = null;
            }
        }
        return playlist;
    }
}
