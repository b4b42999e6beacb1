package com.talnodex.db.entity;

public class ScheduleDraft {
}
