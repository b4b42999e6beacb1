/*
 * Holds a short employee record as a serializable bean of code, name and status.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

/** 
 * 标准的员工Model类
 */
public class EmployeeBrief implements Serializable
{

    private String empCode; // 多租户下的唯一标识

    private String name; // 员工名

    private String status; // 员工状态

    public String getEmpCode()
    {
        return empCode;
    }

    public void setEmpCode(String empCode)
    {
        this.empCode = empCode;
    }

    /**
     * Returns empCode, the same value getEmpCode gives; there is no setCode, so change it through
     * setEmpCode.
     */
    public String getCode()
    {
        return empCode;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

}
