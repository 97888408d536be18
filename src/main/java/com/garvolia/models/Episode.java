/*
 * Holds one episode of a series info reply as Gson fills it, with its container_extension and its
 * nested info as the server sends them.
 */
package com.garvolia.models;

import java.io.Serializable;

/**
 * An episode of an Xtream series info reply.
 */
public class Episode implements Serializable {

    private String id;
    private String title;
    private String container_extension;
    private EpisodeInfoModel info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public EpisodeInfoModel getInfo() {
        return info;
    }
}
