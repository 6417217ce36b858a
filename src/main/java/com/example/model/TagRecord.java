package com.example.model;

/**
 * Fields are stored exactly as passed; nothing here validates or normalizes key, imageUrl or views.
 */
public final class TagRecord {

    public String key;
    public String imageUrl;
    public String views;

    public TagRecord(String key, String imageUrl, String views) {
        this.key = key;
        this.imageUrl = imageUrl;
        this.views = views;
    }
}
