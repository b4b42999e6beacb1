package com.talnodex.net;

public class BaseNetRequest {
}
