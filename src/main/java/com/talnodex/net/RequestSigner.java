package com.talnodex.net;

public class RequestSigner {
}
