package com.example.model;

/**
 * Fields are stored exactly as passed; nothing here validates or normalizes key, label or color.
 */
public final class TagRecord {

    public String key;
    public String label;
    public String color;

    public TagRecord(String key, String label, String color) {
        this.key = key;
        this.label = label;
        this.color = color;
    }
}
