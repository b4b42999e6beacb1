package com.talnodex.net.settings.account.entity;

public class BindingInfo {
}
