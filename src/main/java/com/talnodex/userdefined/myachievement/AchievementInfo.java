/*
 * Holds one achievement module's data as a plain bean, with a private field, a getter and a setter
 * for each value and no logic between them. Nothing is validated, so setters accept null strings
 * and any numbers. The int fields start at 0 and rate at 0.0 until they are set.
 */
package com.talnodex.userdefined.myachievement;

public class AchievementInfo {
	
	/** 模块ID */
	private int moduleId;
	/** 模块名称 */
	private String name;
	/** 模块标题 */
	private String title;
	/** 模块描述 */
	private String description;
	
	private String subtitle;
	/** 模块结果文本描述 */
	private String countsText;
	/** 模块分享文本描述 */
	private String shareText;
	/** 模块分享跳转URL */
	private String shareUrl;
	/** 模块分享图片URL */
	private String imageUrl;
	/** 模块分享Icon webURL */
	private String iconUrl;
	/** 奖励积分 */
	private int credit;
	/** 完成率 */
	private double rate;
	
	private String extra;
	
	/**
	 * Each getter returns exactly what was last set. No defaults are filled in, so unset strings
	 * stay null.
	 */
	public int getModuleId() {
		return moduleId;
	}
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getCountsText() {
		return countsText;
	}
	public void setCountsText(String countsText) {
		this.countsText = countsText;
	}
	
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getCredit() {
		return credit;
	}

	
	public void setCredit(int credit) {
		this.credit = credit;
	}

	/**
	 * rate is a plain double, and no range is enforced here or in its setter.
	 */
	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
