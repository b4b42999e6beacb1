package com.talnodex.lib.base.inject;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The host app's services that the libraries use, filled by the application's object graph.
 */
public class HqtRuntime {

    @Inject
    @Named("GET_ABSOLUTE_URL")
    Converter<String, String> absoluteUrlConverter;

    /**
     * Turns a path into a full URL; without the host's converter the URL is returned as given.
     */
    public String convertUrl(String url) {
        return absoluteUrlConverter == null ? url : absoluteUrlConverter.convert(url);
    }

    public String resolveUrl(String url) {
        return convertUrl(url);
    }
}
