/*
 * Exception that wraps an unsuccessful parsed response and takes its message from that response's
 * error message.
 */
package com.talnodex.lib.http.rx;

import com.talnodex.lib.http.handler.HttpResponse2;

public class ResultException extends Exception {
    private final HttpResponse2 entity;

    public ResultException(HttpResponse2 entity) {
        this.entity = entity;
    }

    @Override
    public String getMessage() {
        return entity.getErrorMessage();
    }
}
