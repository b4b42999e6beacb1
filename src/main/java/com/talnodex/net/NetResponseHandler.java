package com.talnodex.net;

public class NetResponseHandler {
}
