/*
 * Holds one uid string, set in the constructor and only read afterwards.
 */
package com.talnodex.im.model.event;

public class UidHolder {

    private String uid;

    public UidHolder(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
