package com.garvolia.models;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the catch-up guide: its label and its programmes.
 */
public class CatchupModel implements Serializable {

    private String name;
    /**
     * Null until setEpgEvents is called.
     */
    private List<CatchUpEpg> epgEvents;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatchUpEpg> getEpgEvents() {
        return epgEvents;
    }

    public void setEpgEvents(List<CatchUpEpg> epgEvents) {
        this.epgEvents = epgEvents;
    }
}
