/*
 * Plain holder with public fields; every field is a string, including telStatus and msgStatus.
 */
package com.talnodex.im.model.entity;

/**
 * 插件修改后的联系人(员工)资料
 */
public class ContactDetail {
    public String code;
    public String name;
    public String name_py;
    public String telphone;
    public String title;
    public String email;
    public String telStatus;
    public String msgStatus;
    public String parentName;
}
