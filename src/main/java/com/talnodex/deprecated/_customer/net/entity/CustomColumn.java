/*
 * Holds one custom column as a type code, a title and a value. Instances are built only by the
 * constructor and are read-only after that.
 */
package com.talnodex.deprecated._customer.net.entity;

/**
 * 企业自定义字段json
 */
public class CustomColumn {
    /**
     * String codes for the type field. The constructor stores any string without checking it
     * against these.
     */
    public static final String TYPE_TEXT = "0";
    public static final String TYPE_DATE = "1";
    private String type;
    private String title;
    private String context;

    public CustomColumn(String type, String title, String context) {
        this.type = type;
        this.title = title;
        this.context = context;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "CustomColumn{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", context='" + context + '\'' +
                '}';
    }
}
