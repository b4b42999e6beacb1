/*
 * Plain record of an invitation sent to a phone number, holding a name, a type and the invite
 * time.
 */
package com.talnodex.db.entity;

public class InviteRecord {

    private String tel;
    private String name;
    private String type;
    private Long inviteTime;

    public InviteRecord() {
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(Long inviteTime) {
        this.inviteTime = inviteTime;
    }

    /**
     * Alias setter that writes name.
     */
    public void setContactName(String contactName) {
        this.name = contactName;
    }

    /**
     * setPhone and setPhoneNumber both write tel, so the last call wins.
     */
    public void setPhone(String phone) {
        this.tel = phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.tel = phoneNumber;
    }
}
