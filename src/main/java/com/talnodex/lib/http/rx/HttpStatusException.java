/*
 * Throwable that carries an HTTP status code and the raw response text, raised when a request
 * fails without a connection error.
 */
package com.talnodex.lib.http.rx;

public class HttpStatusException extends Throwable {
    private final int statusCode;
    private final String rawJsonResponse;

    public HttpStatusException(int statusCode, String rawJsonResponse) {
        this.statusCode = statusCode;
        this.rawJsonResponse = rawJsonResponse;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRawJsonResponse() {
        return rawJsonResponse;
    }
}
