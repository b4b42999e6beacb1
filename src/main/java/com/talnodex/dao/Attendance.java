package com.talnodex.dao;

public class Attendance {
}
