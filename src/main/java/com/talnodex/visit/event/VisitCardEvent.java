package com.talnodex.visit.event;

/**
 * 收到拜访相关的智能卡片时通过EventBus发出
 */
public class VisitCardEvent {
}
