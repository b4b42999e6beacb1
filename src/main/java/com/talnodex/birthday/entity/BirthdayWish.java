/*
 * Holds one wish for an employee, with the person's name and department plus the wish text and
 * image URL. It is Serializable so it can be passed in a Bundle or Intent.
 */
package com.talnodex.birthday.entity;

import java.io.Serializable;

public class BirthdayWish implements Serializable {
    private String empCode;
    private String name;
    private String deptName;
    private String content;
    private String imageUrl;

    public String getEmpCode() {
        return empCode;
    }

    public String getName() {
        return name;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
