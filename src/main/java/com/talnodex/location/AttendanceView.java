package com.talnodex.location;

public interface AttendanceView {
}
