/*
 * Carries one string value, fixed at construction and read through getValue.
 */
package com.talnodex.visit.event;

public class VisitCodeEvent {

    private String value;

    public VisitCodeEvent(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
