package com.talnodex.lib.pageroute.hook;

public class HandlerCallbackProxy {
}
