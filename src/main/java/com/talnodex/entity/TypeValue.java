/*
 * Pairs a type string with a value string. It can be built empty and filled by setters, or set in
 * one step through the two-argument constructor. No getters are defined.
 */
package com.talnodex.entity;

import java.io.Serializable;

public class TypeValue implements Serializable{

    private static final long serialVersionUID = 5829633031563100052L;
    private String type;
    private String value;

    public TypeValue() {
        
    }
    
    public TypeValue(String type,String value) {
        this.type = type;
        this.value = value;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
