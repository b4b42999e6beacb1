/*
 * Carries one string value; the field is public, so it can be reassigned.
 */
package com.talnodex.visit.event;

public class VisitStringEvent {

    public String value;

    public VisitStringEvent(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
