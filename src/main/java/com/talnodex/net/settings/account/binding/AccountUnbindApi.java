package com.talnodex.net.settings.account.binding;

public class AccountUnbindApi {
}
