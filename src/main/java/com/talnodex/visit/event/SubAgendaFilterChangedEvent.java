/*
 * Carries no data; only its class identifies the change.
 */
package com.talnodex.visit.event;

public class SubAgendaFilterChangedEvent {
}
