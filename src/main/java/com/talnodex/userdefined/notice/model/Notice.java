/*
 * Serializable model of a sent notice with its images, attachments and per-receiver status; its
 * natural ordering compares by createon in reverse, so sorting a list of notices puts the newest
 * first.
 */
package com.talnodex.userdefined.notice.model;

import java.io.Serializable;
import java.util.List;

public class Notice implements Serializable, Comparable {
    public String actionType;
    public String noticeId;//消息id
    public String title;//消息标题
    public String content;//消息内容
    public Long createon;//发送时间
    public String createby;//发送者
    public Boolean isSent;//true-已发送；false-未发送
    public String msgStatus;
    public List<NoticeAttachment> images;
    public List<NoticeAttachment> attachments;
    public List<NoticeReceiver> receiverInfo;

	@Override
	public int compareTo(Object another) {
		return this.compareByCreateOnDesc((Notice) another);
	}

	/**
	 * Returns -1 when this createon is larger, so createon 200 against 100 gives -1 and sorts
	 * ahead, while equal times give 0. Both createon values must be non-null, since unboxing null
	 * throws NullPointerException.
	 */
	public int compareByCreateOnDesc(Notice another) {
		if (this.createon.longValue() == another.createon.longValue()) {
			return 0;
		}
		return (this.createon > another.createon) ? -1 : 1;
	}

    public static class NoticeAttachment implements Serializable {
        public String filePath;
        public String fileDesc;
    }

    public static class NoticeReceiver implements Serializable {
        public String employeeCode;//接收者code
        public String employeeName;//接收者昵称
        public String msgStatus;
        public long lastupdateon;//更新时间
    }
}
