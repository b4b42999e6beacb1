/*
 * Declares nothing, so only the class type itself carries meaning.
 */
package com.talnodex.visit.event;

public class DraftSyncedEvent {
}
