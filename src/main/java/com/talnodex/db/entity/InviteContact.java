/*
 * Serializable bean for a phone contact offered for invitation, keeping its ids, name, number,
 * photo, first letter and invite state, each stored and returned as set.
 */
package com.talnodex.db.entity;

import java.io.Serializable;

public class InviteContact implements Serializable {

	private Long id;
	/**
	 * Primitive, so an unset contactId reads as 0, while the boxed id stays null until setId is
	 * called.
	 */
	private long contactId;
	private String contactName;
	private String phoneNumber;
	/*
	 * ed:已邀请,able:可邀请,ing:邀请中
	 */
	private String inviteState;
	/**
	 * Primitive char, so before setFirstChar it holds the char value zero rather than null.
	 */
	private char firstChar;
    private String photoUri;

    /**
     * setInviteState accepts any string, so check inviteState against these constants with equals
     * rather than ==.
     */
    public static final String STATE_ALREADY_INVITED = "ed";
	public static final String STATE_INVITE_ABLE = "able";
    public static final String STATE_INVITING = "ing";

    public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getInviteState() {
		return inviteState;
	}

	public void setInviteState(String inviteState) {
		this.inviteState = inviteState;
	}

	public char getFirstChar() {
		return firstChar;
	}

	public void setFirstChar(char firstChar) {
		this.firstChar = firstChar;
	}

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
