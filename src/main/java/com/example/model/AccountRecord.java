package com.example.model;

/**
 * Mutable holder with public fields. All values, including categoryName and views, are kept as
 * unparsed strings, so nothing here enforces a format, range or non-null value.
 */
public final class AccountRecord {

    public String accountId;
    public String ownerName;
    public String imageUrl;
    public String thumbnailUrl;
    public String categoryName;
    public String views;

    public AccountRecord(
            String accountId,
            String ownerName,
            String imageUrl,
            String thumbnailUrl,
            String categoryName,
            String views
    ) {
        this.accountId = accountId;
        this.ownerName = ownerName;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.categoryName = categoryName;
        this.views = views;
    }
}
