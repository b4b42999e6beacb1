/*
 * Models one custom option: a code, a description, a type string and the Selection2 choices it
 * offers, each choice holding its own code and description. No constructor or setter in this class
 * assigns the fields, so their values come from elsewhere; the type field is read only by
 * toString.
 */
package com.talnodex.customer.data.entity;

import java.util.List;

public class CustomOption2 {

    /**
     * 多选
     */
    public static final String OPTION_TYPE_MULTIPLE_SELECT = "20";
    /**
     * 单选
     */
    public static final String OPTION_TYPE_SINGLE_SELECT = "3";

    private String code;
    private String desc;
    private String type;
    /**
     * May be null; getSelections hands back this same list object, so a caller that changes the
     * returned list changes this option.
     */
    private List<Selection2> selections;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<Selection2> getSelections() {
        return selections;
    }

    @Override
    public String toString() {
        return "CustomOption{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", type='" + type + '\'' +
                ", selections=" + selections +
                '}';
    }

    public static class Selection2 {
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        @Override
        public String toString() {
            return "Selection{" +
                    "code='" + code + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
