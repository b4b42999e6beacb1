/*
 * Unchecked wrapper for JSON failures that keeps the cause's message; a null cause throws
 * NullPointerException here.
 */
package com.talnodex.util.json;

public class JsonException extends RuntimeException {

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
