package com.talnodex.sync;

public class SyncTask2 {
}
