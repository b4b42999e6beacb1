package com.talnodex.db.entity;

public class ScheduleTemplate {
}
