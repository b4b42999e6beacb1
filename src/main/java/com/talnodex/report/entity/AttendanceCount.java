/*
 * Holds five attendance head counts as plain ints: late, leaving early, on vacation, on business
 * trip and absent. The class has only getters, so it assigns nothing itself and each count stays 0
 * unless set from outside.
 */
package com.talnodex.report.entity;

import com.talnodex.util.NoProguard;

import java.io.Serializable;

/**
 * 考勤:迟到、早退、休假、出差、旷工人数
 */
@NoProguard
public class AttendanceCount  implements Serializable {
   /*
    迟到
     */
   private int late;
    /*
    早退
     */
   private int leaveEarly;
    /*
    休假
    */
   private int vacation;
    /*
    出差
     */
   private int accommodation;
  /* 旷工 */
   private int absent;

    public int getLate() {
        return late;
    }

    public int getLeaveEarly() {
        return leaveEarly;
    }

    public int getVacation() {
        return vacation;
    }

    public int getAccommodation() {
        return accommodation;
    }

    public int getAbsent() {
        return absent;
    }
}
