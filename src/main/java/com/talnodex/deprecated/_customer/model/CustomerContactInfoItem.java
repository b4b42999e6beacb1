/*
 * Holds one contact-info entry as a type, content text and integer data type. Type and content can
 * be changed after construction, but the data type is fixed by the constructor.
 */
package com.talnodex.deprecated._customer.model;

public class CustomerContactInfoItem {

    private String type;
    private String content;
    /**
     * Set only by the constructor, which stores any int it gets without checking it against the
     * ENTER_TYPE constants.
     */
    private int dataType;

    public CustomerContactInfoItem(String type, String content, int dataType) {
        this.type = type;
        this.content = content;
        this.dataType = dataType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Integer codes for the data type. The constructor does not check that the data type it is
     * given is one of them.
     */
    public static final int ENTER_TYPE_CHARACTER = 0;
    public static final int ENTER_TYPE_DATE = 1;

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "CustomerContactInfoItem{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", dataType=" + dataType +
                '}';
    }
}
