package com.talnodex.net.settings.account.request;

public class AccountBindingApi {
}
