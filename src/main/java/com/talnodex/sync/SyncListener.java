package com.talnodex.sync;

public interface SyncListener {
}
