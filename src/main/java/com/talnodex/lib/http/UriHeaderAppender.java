package com.talnodex.lib.http;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Adds the host's headers to each request before it is sent.
 */
public interface UriHeaderAppender {

    void appendHeaders(HttpUriRequest request);
}
