/*
 * Serializable holder for an employee's code, name and an isEmployee string; isEmployee has a
 * setter but no getter.
 */
package com.talnodex.plugin.config;

import java.io.Serializable;

public class EmployeeBrief implements Serializable {

    /**
     * A fixed ID keeps serialized forms compatible across builds of this class.
     */
    private static final long serialVersionUID = -707754333392335643L;

    private String code;

    private String name;

    private String isEmployee;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }
}
