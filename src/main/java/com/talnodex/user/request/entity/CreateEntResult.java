package com.talnodex.user.request.entity;

/**
 * 创建企业成功时服务器返回的登录数据
 */
public class CreateEntResult extends LoginResult2 {
}
