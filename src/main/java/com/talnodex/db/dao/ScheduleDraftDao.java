package com.talnodex.db.dao;

public class ScheduleDraftDao {
}
