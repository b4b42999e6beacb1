package com.talnodex.lib.http.params;

/**
 * RequestParamsBuilder under the name the visit rank chart uses.
 */
public class RequestParamBuilder extends RequestParamsBuilder {
}
