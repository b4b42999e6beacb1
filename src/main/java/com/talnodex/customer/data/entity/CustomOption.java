/*
 * Pairs an option code with a list of selected values, using plain getters and setters. The
 * selections field is package-private, so classes in the same package can also reach it without
 * the accessors.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

public class CustomOption {
    private String optionCode;
    List<String> selections;

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public List<String> getSelections() {
        return selections;
    }

    public void setSelections(List<String> selections) {
        this.selections = selections;
    }

    @Override
    public String toString() {
        return "CustomOption{" +
                "optionCode='" + optionCode + '\'' +
                ", selections=" + selections +
                '}';
    }
}
