/*
 * Pairs a downloaded file's path and name, each set after construction.
 */
package com.obdavio.tikfans.tiktokhearts.model;

/**
 * A downloaded video file in the app's folder.
 */
public class LocalVideo {

    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
