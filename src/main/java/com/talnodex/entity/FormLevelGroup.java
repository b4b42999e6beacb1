/*
 * Groups a list of FormLevel pairs under one string key. setValue keeps the list reference itself
 * rather than a copy, so later changes to that list are seen through getValue.
 */
package com.talnodex.entity;

import java.io.Serializable;
import java.util.List;

public class FormLevelGroup implements Serializable{

    private static final long serialVersionUID = 766450568053662628L;
    private String key;
    private List<FormLevel> value;
    
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<FormLevel> getValue() {
        return value;
    }

    public void setValue(List<FormLevel> value) {
        this.value = value;
    }

}
