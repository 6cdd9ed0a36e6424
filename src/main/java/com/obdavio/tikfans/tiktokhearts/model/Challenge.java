/*
 * Carries one row's data for the feed, search and category lists as plain getters and setters.
 * Being Serializable with only String and String-array fields, a whole item can travel in an
 * Intent extra.
 */
package com.obdavio.tikfans.tiktokhearts.model;

import java.io.Serializable;

/**
 * One feed item, challenge search result or default category. Travels as the "list" extra.
 */
public class Challenge implements Serializable {

    private String id;
    private String challengeName;
    private String categoryName;
    private String userId;
    /**
     * uniqueId, nickname and signature start as "", so their getters give empty text rather than
     * null unless a setter passes null.
     */
    private String uniqueId = "";
    private String nickname = "";
    private String signature = "";
    /**
     * Starts null, unlike the name fields above, so an item with no avatar set gives null.
     */
    private String avatarUrl = null;
    private String coverUrl;
    private String thumbnailUrl;
    private String videoUrl;
    private String musicTitle;
    /**
     * Starts as an empty array, so getHashtags gives zero tags rather than null for an item whose
     * tags were never set.
     */
    private String[] tags = new String[0];
    // 1 is a video row.
    private int viewType = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The getter names differ from the fields: getUserName returns uniqueId, getDisplayName
     * returns nickname, getBio returns signature and getSongName returns musicTitle.
     */
    public String getUserName() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDisplayName() {
        return nickname;
    }

    public void setOwnerNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBio() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSongName() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String[] getHashtags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Always 1, because the class has no setter for viewType.
     */
    public int getViewType() {
        return viewType;
    }
}
