/*
 * Declares no members of its own beyond MainSyncHandlerHook's.
 */
package com.talnodex.sync.model;

public interface SyncHook extends MainSyncHandlerHook {
}
