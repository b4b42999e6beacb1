package com.talnodex.lib.authority.data.entity;

/**
 * FunctionPermission under the name the filter view uses.
 */
public class AuthorityFunction extends FunctionPermission {
}
