/*
 * Carries a contact's card path, a contact JSON string and a name as plain strings, with no
 * parsing of the JSON here.
 */
package com.talnodex.db.entity;

public class CustomerContact {

    private String cardPath;
    private String contactJson;
    private String name;

    public void setCardPath(String cardPath) {
        this.cardPath = cardPath;
    }

    public void setContactJson(String contactJson) {
        this.contactJson = contactJson;
    }

    public void setName(String name) {
        this.name = name;
    }
}
