package com.garvolia.models;

import com.garvolia.apps.Constants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One programme of an Xtream guide reply; title and description come base64-encoded, start and
 * end as server time "yyyy-MM-dd HH:mm:ss", the timestamps in seconds.
 */
public class CatchUpEpg implements Serializable {

    private String title;
    private String description;
    private String start;
    private String end;
    private long start_timestamp;
    private long stop_timestamp;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    /**
     * How much of the programme has run, 0 to 100.
     */
    public int getProgress() {
        // Both timestamps are in seconds.
        long length = stop_timestamp - start_timestamp;
        // A missing or reversed time range gives 0 instead of a division by zero.
        if (length <= 0) return 0;
        // Current time in seconds, to match the timestamps.
        long done = System.currentTimeMillis() / 1000 - start_timestamp;
        // Example: start 1000, stop 4600, now 2800 gives 1800 * 100 / 3600 = 50. Before the start
        // this clamps to 0, after the end to 100.
        return (int) Math.max(0, Math.min(100, done * 100 / length));
    }

    /**
     * The catch-up stream of this programme:
     * server/timeshift/user/password/minutes/yyyy-MM-dd:HH-mm/stream.ts.
     */
    public String getUrl(String server, String user, String password, String streamId) {
        String startTime;
        try {
            // The start comes from its text, not from start_timestamp. SimpleDateFormat is not
            // thread-safe, hence a new one per call.
            startTime = Constants.catchupFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start));
        } catch (ParseException e) {
            // A start that does not parse is a caller error, not a checked exception.
            throw new IllegalArgumentException("Programme start " + start, e);
        }
        // Whole minutes, rounded down: 3599 seconds gives 59.
        long minutes = (stop_timestamp - start_timestamp) / 60;
        return server + "/timeshift/" + user + "/" + password + "/" + minutes + "/" + startTime + "/" + streamId + ".ts";
    }
}
