/*
 * Callback that ImHelper fires when IM data should be reloaded.
 */
package com.talnodex.im.helper.refresh;

public interface RefreshListener {
    void onRefresh();
}
