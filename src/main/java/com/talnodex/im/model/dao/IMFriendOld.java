/*
 * Maps one old-format friend JSON object onto a new Employee, passing null as the fallback for
 * each missing key.
 */
package com.talnodex.im.model.dao;

import com.talnodex.db.entity.Employee;
import com.talnodex.util.json.JsonObjectWrapper;

/**
 * 旧版好友JSON转为员工
 */
public class IMFriendOld {

    public Employee friendOldjson2Friend(JsonObjectWrapper json) {
        Employee employee = new Employee();
        employee.setLoginId(json.optString("loginId", null));
        // The IM account falls back to loginId when imLoginId is absent; tel feeds the phone and
        // headUrl the head image.
        employee.setImAccount(json.optString("imLoginId", json.optString("loginId", null)));
        employee.setCode(json.optString("code", null));
        employee.setName(json.optString("name", null));
        employee.setPhone(json.optString("tel", null));
        employee.setHeadImg(json.optString("headUrl", null));
        employee.setDeptCode(json.optString("deptCode", null));
        employee.setEntName(json.optString("entName", null));
        return employee;
    }
}
