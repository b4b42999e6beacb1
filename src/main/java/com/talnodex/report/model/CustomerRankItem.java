/*
 * One entry of a customer ranking with name, code, amount, value, count, type, type code and
 * scale. All of them are read-only strings, so any arithmetic on the numbers needs parsing first.
 */
package com.talnodex.report.model;

import java.io.Serializable;

public class CustomerRankItem implements Serializable {

    private String name;
    private String code;
    private String amount;
    private String value;
    private String count;
    private String type;
    private String typeCode;
    private String scale;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    public String getValue() {
        return value;
    }

    public String getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getScale() {
        return scale;
    }
}
