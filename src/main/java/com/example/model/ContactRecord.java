/*
 * Mutable holder for one contact, with every value kept as an unparsed string; the constructor
 * stores its arguments unchecked, and the public fields stay writable afterwards.
 */
package com.example.model;

public final class ContactRecord {

    public String id;
    public String name;
    public String imageUrl;
    public String thumbnailUrl;
    /**
     * Held as text rather than a number, so any counting or comparison needs parsing first.
     */
    public String wallpaperCount;

    public ContactRecord(
            String id,
            String name,
            String imageUrl,
            String thumbnailUrl,
            String wallpaperCount
    ) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.wallpaperCount = wallpaperCount;
    }
}
