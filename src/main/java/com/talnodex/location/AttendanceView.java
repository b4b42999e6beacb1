/*
 * Callback through which MapSelectDialog hands the chosen map type string to its host.
 */
package com.talnodex.location;

public interface AttendanceView {

    void onMapTypeChanged(String mapType);
}
