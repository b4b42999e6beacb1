package com.talnodex.messages;

/**
 * 收到新公告的事件
 */
public class NewNoticeMessage {
}
