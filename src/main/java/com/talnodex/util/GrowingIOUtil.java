/*
 * Collects user attributes in one static map for the whole process, each setter overwriting the
 * value under its own fixed key.
 */
package com.talnodex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计用的用户属性，登录后设置
 */
public class GrowingIOUtil {

    /**
     * Shared by all callers; a later call with the same setter replaces the earlier value, and
     * HashMap accepts null.
     */
    private static final Map<String, String> userVariables = new HashMap<>();

    public static void setAccountCS(String value) {
        userVariables.put("account", value);
    }

    public static void setTelephoneCS(String value) {
        userVariables.put("telephone", value);
    }

    public static void setEntCodeCS(String value) {
        userVariables.put("entCode", value);
    }

    public static void setUserNameCS(String value) {
        userVariables.put("userName", value);
    }

    public static void setEntNameCS(String value) {
        userVariables.put("entName", value);
    }

    public static void setProbationCS(String value) {
        userVariables.put("probation", value);
    }
}
