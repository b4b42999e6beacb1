package com.talnodex.visit.event;

/**
 * 线路日程恢复后通过EventBus发出
 */
public class ScheduleResumedEvent {
}
