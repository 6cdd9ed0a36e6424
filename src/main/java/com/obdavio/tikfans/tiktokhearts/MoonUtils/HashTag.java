/*
 * Holds one tag's text, which TagView passes back with its index on a tap.
 */
package com.obdavio.tikfans.tiktokhearts.MoonUtils;

/**
 * One tag shown by TagView, e.g. "#dance" or "@user".
 */
public class HashTag {

    private String text;

    public HashTag(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
