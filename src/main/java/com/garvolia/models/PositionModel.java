package com.garvolia.models;

import java.io.Serializable;

/**
 * Where playback of a named video stopped: time in milliseconds and progress in percent.
 */
public class PositionModel implements Serializable {

    private String name;
    /**
     * Progress in percent.
     */
    private int pro;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Time and percent are set separately, and nothing here keeps them in step.
     */
    public void setPro(int pro) {
        this.pro = pro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
