/*
 * Gson naming strategy that renames five Java fields to JSON keys: code to userCode, deptCode to
 * orgCode, tel to telPhone, stopStatus to stopState, deptName to orgName. Every other field keeps
 * its own name.
 */
package com.talnodex.im.model.gson;

import android.text.TextUtils;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class UserFieldNamer implements FieldNamingStrategy {

    @Override
    public String translateName(Field f) {
        String s = f.getName();

        if ("code".equals(f.getName())) {
            return "userCode";
        }

        if (TextUtils.equals("deptCode", s)) {
            return "orgCode";
        }

        if (TextUtils.equals("tel", s)) {
            return "telPhone";
        }

        if (TextUtils.equals("stopStatus", s)) {
            return "stopState";
        }

        if (TextUtils.equals("deptName", s)) {
            return "orgName";
        }

        return f.getName();

    }
}
