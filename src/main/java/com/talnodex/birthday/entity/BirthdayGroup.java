/*
 * Holds one group of birthday wishes: its id, the year, a count and the employee codes in the
 * group.
 */
package com.talnodex.birthday.entity;

import java.util.List;

public class BirthdayGroup {
    private String id;
    private String year;
    private int count;
    private List<String> employeeCodes;

    public String getId() {
        return id;
    }

    public String getYear() {
        return year;
    }

    public int getCount() {
        return count;
    }

    public List<String> getEmployeeCodes() {
        return employeeCodes;
    }
}
