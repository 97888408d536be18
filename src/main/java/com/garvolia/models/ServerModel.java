/*
 * Holds a server time as a numeric timestamp plus a text form, in a serializable bean with plain
 * getters and setters whose toString prints both values wrapped in single quotes.
 */
package com.garvolia.models;

import java.io.Serializable;

public class ServerModel implements Serializable {

    /**
     * Stays zero until setTimestamp_now runs, while time_now stays null until set.
     */
    private long timestamp_now = 0;
    private String time_now;

    @Override
    public String toString() {
        return "ServerModel{" +
                "timestamp_now='" + timestamp_now + '\'' +
                ", time_now='" + time_now + '\'' +
                '}';
    }

    public long getTimestamp_now() {
        return timestamp_now;
    }

    public void setTimestamp_now(long timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    public String getTime_now() {
        return time_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }
}
