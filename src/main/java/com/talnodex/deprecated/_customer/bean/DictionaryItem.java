/*
 * Customer dictionary entry (level or type) made empty and then filled through setters, as
 * CustomerDictionaryDao does from database rows.
 */
package com.talnodex.deprecated._customer.bean;

/**
 * 客户字典数据（级别、类型）.
 *
 */
public class DictionaryItem{
    private String code;
    private String text;
    private String parentCode;
    private String orderNumber;
    public DictionaryItem(){

    }

    @Override
    public String toString() {
        return "code:" + code + " text:" + text + " parentCode:" + parentCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setParentCode(String parentCode){
        this.parentCode = parentCode;
    }

    /**
     * code is compared with this.code.equals, so the receiver's code must be non-null or this
     * throws. text and parentCode are compared null-safely, and orderNumber is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DictionaryItem)) return false;

        DictionaryItem that = (DictionaryItem) o;

        boolean codeSame = this.code.equals(that.code);
        boolean textSame = (this.text == null && that.text == null) ||
                (this.text != null && that.text != null && this.text.equals(that.text));
        boolean parentCodeSame = (this.parentCode == null && that.parentCode == null) ||
                (this.parentCode != null && that.parentCode != null && this.parentCode.equals(that.parentCode));

        return codeSame && textSame && parentCodeSame;
    }
}
