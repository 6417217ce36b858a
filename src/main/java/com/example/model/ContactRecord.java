package com.example.model;

/**
 * Plain mutable holder: every field is public and non-final, so any caller can change a value
 * after construction. Nothing here checks for null or empty input, and the constructor stores
 * arguments as given.
 */
public final class ContactRecord {

    public String firstName;
    public String lastName;
    public String street;
    public String city;
    public String postalCode;

    public ContactRecord(
            String firstName,
            String lastName,
            String street,
            String city,
            String postalCode
    ) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.street = street;
        this.city = city;
        this.postalCode = postalCode;
    }
}
