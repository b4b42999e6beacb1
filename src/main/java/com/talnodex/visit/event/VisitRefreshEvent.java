package com.talnodex.visit.event;

/**
 * 拜访数据变化、需要刷新拜访列表时通过EventBus发出
 */
public class VisitRefreshEvent {
}
