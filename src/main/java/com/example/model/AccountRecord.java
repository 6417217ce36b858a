package com.example.model;

/**
 * Mutable holder with public fields. All values, including status and createdDate, are kept as
 * unparsed strings, so nothing here enforces a format, range or non-null value.
 */
public final class AccountRecord {

    public String accountId;
    public String ownerName;
    public String email;
    public String phone;
    public String status;
    public String createdDate;

    public AccountRecord(
            String accountId,
            String ownerName,
            String email,
            String phone,
            String status,
            String createdDate
    ) {
        this.accountId = accountId;
        this.ownerName = ownerName;
        this.email = email;
        this.phone = phone;
        this.status = status;
        this.createdDate = createdDate;
    }
}
