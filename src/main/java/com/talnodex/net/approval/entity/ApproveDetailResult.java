package com.talnodex.net.approval.entity;

public class ApproveDetailResult {
}
