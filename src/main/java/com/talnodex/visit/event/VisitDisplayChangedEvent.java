package com.talnodex.visit.event;

/**
 * 日程列表的显示设置（如是否显示已完成的工作）改变后通过EventBus发出
 */
public class VisitDisplayChangedEvent {
}
