package com.garvolia.apps;

/**
 * The playlist in use, by its position in the portal's list; its value scopes the preference keys
 * and the M3U cache file of that playlist.
 */
public final class FirstServer {
    /**
     * The one shared instance, for index 0.
     */
    public static final FirstServer first = new FirstServer(0);

    private final int value;

    private FirstServer(int value) {
        this.value = value;
    }

    public static FirstServer find(int playlistIndex) {
        // Only index 0 is shared. Any other index gives a new instance on each call, so compare by
        // getValue, not by reference.
        return playlistIndex == 0 ? first : new FirstServer(playlistIndex);
    }

    public int getValue() {
        return value;
    }
}
