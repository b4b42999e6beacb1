/*
 * Subtype of SuccessCallback that adds no methods of its own.
 */
package com.talnodex.base.task;

public interface DataCallback<T> extends SuccessCallback<T> {
}
