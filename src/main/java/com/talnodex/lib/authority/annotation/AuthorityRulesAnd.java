/*
 * Holds several AuthorityRule entries for a class or field, kept at runtime so they can be read by
 * reflection.
 */
package com.talnodex.lib.authority.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Passes when every rule passes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AuthorityRulesAnd {
    AuthorityRule[] value();
}
