/*
 * Plain bean for one received message and its read, validity and visibility flags, filled through
 * setters and read back through matching getters with no logic between them. Every field is an
 * object type, so any value not yet set reads as null rather than 0 or false.
 */
package com.talnodex.db.entity;

/** 
 * 类描述：consumer接到的消息类型，实现为bean存入数据库
 */
public class MessageRecord {
	private String code;// 消息保存的唯一标识

	private String action;// 消息的操作类型

	/**
	 * Boxed Long, null until setCreateon is called, so unbox it only after a null check.
	 */
	private Long createon;// 生成时间

	private String msgtype;// 消息类型

	/**
	 * Boxed Integer: compare it with equals or unbox it after a null check, because unboxing an
	 * unset type throws NullPointerException.
	 */
	private Integer type;// 工作类型（1-拜访、2-任务）

	private String content;// 消息结构

	private String ext;// 消息的结构

    private String uid;

    private String detailId;

    /**
     * isRead, isValidate and isVisiable use 1 and 2 as their comments give them, not 0 and 1, and
     * a null value means no state has been set yet.
     */
    private Integer isRead;//是否查看，1 未读，2已读

    private Integer isDetailRead;//是否查看过详情

    private Integer isValidate;//该消息是否有效，1有效，2无效

    private Integer isVisiable;//该消息是否可见，1可见，2不可见

    /**
     * sec is a String while createon is a Long, so the two time values cannot be compared without
     * converting one of them.
     */
    private String sec;//初次时间存储

    private String work;//消息详情

    private String customerCode;//拜访消息所需的客户code

    private String operateAction;

    /**
     * The setter stores any text and does not check for Y or N, so readers compare the string
     * themselves.
     */
    private String revoke;// ：表示当前邀约是否是撤销状态（Y/N），如果是Y将邀约状态改为撤销

    /**
     * Kept as one joined string, so readers must split it on the same separator the writer used to
     * get the two empCode values back.
     */
    private String operateRecord;// ：存放两个值，第一个值是创建人的信息，第二个值是接受人的信息并且用——连接起来(跟的只是用户的唯一标识empCode即可)

    public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Long getCreateon() {
		return createon;
	}

	public void setCreateon(Long createon) {
		this.createon = createon;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getIsDetailRead() {
        return isDetailRead;
    }

    public void setIsDetailRead(Integer isDetailRead) {
        this.isDetailRead = isDetailRead;
    }

    public Integer getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(Integer isValidate) {
        this.isValidate = isValidate;
    }

    public Integer getIsVisiable() {
        return isVisiable;
    }

    public void setIsVisiable(Integer isVisiable) {
        this.isVisiable = isVisiable;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getOperateAction() {
        return operateAction;
    }

    public void setOperateAction(String operateAction) {
        this.operateAction = operateAction;
    }

    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }

    public String getOperateRecord() {
        return operateRecord;
    }

    public void setOperateRecord(String operateRecord) {
        this.operateRecord = operateRecord;
    }
}
