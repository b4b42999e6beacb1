package com.talnodex.visit.event;

/**
 * 群组列表更新后通过EventBus发出
 */
public class GroupsUpdatedEvent {
}
