/*
 * A mutable ranking entry whose name, code, value, count, status and type code are all kept as
 * strings. Unlike CustomerRankItem it has setters, so code can build or change entries. Each
 * getter returns exactly what was last set, or null.
 */
package com.talnodex.report.model;

import java.io.Serializable;

public class RankItem implements Serializable {

    private String name;
    private String code;
    private String value;
    private String count;
    private String status;
    private String typeCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
