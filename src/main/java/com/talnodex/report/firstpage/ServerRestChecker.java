/*
 * Declares one query, isServerRest, for types that report the rest state.
 */
package com.talnodex.report.firstpage;

public interface ServerRestChecker {
    boolean isServerRest();
}
