/*
 * Pairs a form type with a level code as a mutable serializable holder. Both are strings and stay
 * null until set, and FormLevelGroup gathers lists of these under a key.
 */
package com.talnodex.entity;

import java.io.Serializable;

public class FormLevel implements Serializable{

    private static final long serialVersionUID = -1889493880738930551L;
    
    private String formType;
    private String levelCode;
    
    public String getFormType() {
        return formType;
    }
    public void setFormType(String formType) {
        this.formType = formType;
    }
    public String getLevelCode() {
        return levelCode;
    }
    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

}
