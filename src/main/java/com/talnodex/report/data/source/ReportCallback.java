/*
 * Receives a load result: onSuccess with a report, or onEmpty when nothing was found.
 */
package com.talnodex.report.data.source;

public interface ReportCallback<T> {

    void onSuccess(T object);

    void onEmpty();

}
