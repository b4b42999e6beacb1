package com.talnodex.net.approval.request;

public class ApproveActionRequest {
}
