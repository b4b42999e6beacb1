package com.talnodex.net;

public class NetResponse {
}
