/*
 * Holds one grid video's data from a parsed reply. Its Serializable String fields let a whole list
 * go into a Bundle, and viewType tells a video row from the loading row.
 */
package com.obdavio.tikfans.tiktokhearts.model;

import java.io.Serializable;

/**
 * One video of a hashtag, challenge or user-post grid. Lists of it travel in a Bundle.
 */
public class VideoItem implements Serializable {

    private String shareUrl;
    private String videoUrl;
    private String coverUrl;
    // Stays null when the parser finds no tags.
    private String[] tags;
    private String musicTitle;
    private String userId;
    private String avatarUrl;
    private String uniqueId;
    /**
     * The only String field with a non-null default: signature reads "" until set, while the rest
     * read null.
     */
    private String signature = "";
    private String nickname;
    private String description;
    // 1 is a video row, 2 the loading row.
    private int viewType = 1;

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns null, not an empty array, when no tags were parsed, so a caller reading its length
     * must check for null first.
     */
    public String[] getHashtags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * getHashtags and getSongName return tags and musicTitle; the names differ from the fields.
     */
    public String getSongName() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Set to 2 for the loading row; any other value is stored as given.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
