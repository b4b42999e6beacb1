package com.talnodex.sync;

public class SyncManager {
}
