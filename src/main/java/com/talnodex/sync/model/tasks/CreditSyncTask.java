package com.talnodex.sync.model.tasks;

public class CreditSyncTask {
}
