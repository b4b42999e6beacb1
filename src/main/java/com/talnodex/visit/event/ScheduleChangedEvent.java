package com.talnodex.visit.event;

/**
 * 日程新建、修改或删除后通过EventBus发出
 */
public class ScheduleChangedEvent {
}
