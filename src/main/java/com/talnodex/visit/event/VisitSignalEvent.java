/*
 * Empty event type; it holds no data, so only its class matters.
 */
package com.talnodex.visit.event;

public class VisitSignalEvent  {
}
