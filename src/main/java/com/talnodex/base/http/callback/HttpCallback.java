/*
 * Callback for a request tagged by pid, reporting either the entity or an error message.
 */
package com.talnodex.base.http.callback;

public interface HttpCallback<Entity> {
    void onSuccess(int pid, Entity entity);

    void onFailure(int pid, String errorMsg);
}
