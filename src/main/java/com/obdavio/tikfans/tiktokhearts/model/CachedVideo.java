/*
 * Holds a saved video's path; Gson fills the private field without a setter.
 */
package com.obdavio.tikfans.tiktokhearts.model;

/**
 * One entry of the saved-video list, read with Gson.
 */
public class CachedVideo {

    private String path;

    public String getPath() {
        return path;
    }
}
