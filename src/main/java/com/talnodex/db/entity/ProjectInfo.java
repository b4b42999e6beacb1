/*
 * Serializable bean for a project with its members, manager, group chat, template and audit
 * fields. Several accessor pairs under different names read and write one field: getId and
 * getProjectId share projectId, getName shares projectName, creatorCode maps to createdBy,
 * createTime to createdOn, updateTime to lastUpdatedOn, memberCodes to employeeList, and
 * isReadOnly to isNotOperation. Setting through either name therefore changes what both names
 * return.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

public class ProjectInfo implements Serializable{

	/**
	 * 项目id
	 */
	private Long projectId;

	/**
	 * 项目名称
	 */
	private String projectName;
	
	/**
	 * 项目描述
	 */
	private String projectDesc;

	/**
	 * Backs both the employeeList and memberCodes accessors; for example setMemberCodes(s) makes
	 * getEmployeeList() return that same s.
	 */
	private String employeeList;
	
	/**
	 * 是否进入群聊列表 1-是 0-否
	 */
	private Integer havingCommunGroup;

	/**
	 * 项目状态
	 */
	private Integer status;

	/**
	 * 项目管理员
	 */
	private String projectManager;

	/**
	 * 是否置项目顶  1-是，0-否
	 */
	private Integer isTop;

	private String actionType;
	
	/**
	 * Also reached through getCreatorCode and setCreatorCode, so both pairs always see one creator
	 * value.
	 */
	private String createdBy;
	
	/**
	 * Shared with getCreateTime and setCreateTime; lastUpdatedOn is shared the same way with
	 * getUpdateTime and setUpdateTime.
	 */
	private Long createdOn;
	
	private String lastUpdatedBy;
	
	private Long lastUpdatedOn;
	
	/**
	 * 群聊组ID
	 */
	private String groupId;

	/**
	 * Stored as one string as given; any list structure inside it is left to callers to parse.
	 */
	private String customerList;

	//模板ID
	private String templateId;
	
	//是否可取消开关（1-是，0-否）
	private String isSub;
	
	//模板详细信息
	private String configurationJSON;

	/**是否是未操作项目*/
	private boolean isNotOperation;

	/**
	 * Boxed Integer with no default, so it is null until set and must be null-checked before
	 * unboxing.
	 */
	private Integer itemType;

	private String creatorName;

	private String orgCode;

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	/**
	 * Returns projectId, the same value as getProjectId; there is no setId, so assign it through
	 * setProjectId.
	 */
	public Long getId() {
		return projectId;
	}

	/**
	 * Returns projectName like getProjectName; set it through setProjectName.
	 */
	public String getName() {
		return projectName;
	}

	public String getCreatorCode() {
		return createdBy;
	}

	public void setCreatorCode(String creatorCode) {
		this.createdBy = creatorCode;
	}

	public Long getCreateTime() {
		return createdOn;
	}

	public void setCreateTime(Long createTime) {
		this.createdOn = createTime;
	}

	public Long getUpdateTime() {
		return lastUpdatedOn;
	}

	public void setUpdateTime(Long updateTime) {
		this.lastUpdatedOn = updateTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getMemberCodes() {
		return employeeList;
	}

	public void setMemberCodes(String memberCodes) {
		this.employeeList = memberCodes;
	}

	/**
	 * Returns isNotOperation, the same value as getIsNotOperation, and stays false until
	 * setIsNotOperation(true) is called.
	 */
	public boolean isReadOnly() {
		return isNotOperation;
	}

	public Long getProjectId() {
		return projectId;
	}

	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	public Integer getHavingCommunGroup() {
		return havingCommunGroup;
	}

	public void setHavingCommunGroup(Integer havingCommunGroup) {
		this.havingCommunGroup = havingCommunGroup;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(String projectManager) {
		this.projectManager = projectManager;
	}

	public Integer getIsTop() {
		return isTop;
	}

	public void setIsTop(Integer isTop) {
		this.isTop = isTop;
	}

	public String getEmployeeList() {
		return employeeList;
	}

	public void setEmployeeList(String employeeList) {
		this.employeeList = employeeList;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Long createdOn) {
		this.createdOn = createdOn;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Long getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Long lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getCustomerList() {
		return customerList;
	}

	public void setCustomerList(String customerList) {
		this.customerList = customerList;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getConfigurationJSON() {
		return configurationJSON;
	}

	public void setConfigurationJSON(String configurationJSON) {
		this.configurationJSON = configurationJSON;
	}

	public String getIsSub() {
		return isSub;
	}

	public void setIsSub(String isSub) {
		this.isSub = isSub;
	}

	/**
	 * Primitive boolean, so it defaults to false rather than null, unlike the Integer flags in
	 * this class.
	 */
	public boolean getIsNotOperation() {
		return isNotOperation;
	}

	/**
	 * Writes the one field behind both isReadOnly and getIsNotOperation.
	 */
	public void setIsNotOperation(boolean notOperation) {
		isNotOperation = notOperation;
	}
}
