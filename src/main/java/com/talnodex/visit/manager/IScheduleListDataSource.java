/*
 * Declares no members, so any class can implement it; the presenter only stores and returns it.
 */
package com.talnodex.visit.manager;

public interface IScheduleListDataSource {
}
