/*
 * Shared constants; DEFAULT_GROUP_NAME and PLACEHOLDER are aliases that hold the same values as
 * DEFAULT_NAME and DEFAULT_CATALOG.
 */
package com.talnodex.config;

public class CommonConstants {

    /**
     * 没有设置群名称的群使用的名称
     */
    public static final String DEFAULT_NAME = "群聊";
    public static final String DEFAULT_GROUP_NAME = DEFAULT_NAME;

    /**
     * 没有首字母分组时的分组标题
     */
    public static final String DEFAULT_CATALOG = "#";
    public static final String PLACEHOLDER = DEFAULT_CATALOG;

    /**
     * 登录页intent中"operation"的取值：被踢下线
     */
    public static final int OPERATION_KICK_OUT = 1;
}
