package com.talnodex.sync.model;

public class SyncHook {
}
