package com.talnodex.userdefined.daily.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An employee's work records of one day.
 */
public class WorkRecordResult {

    public String empName;

    public String time;

    public List<WorkItem> workData = new ArrayList<>();
}
