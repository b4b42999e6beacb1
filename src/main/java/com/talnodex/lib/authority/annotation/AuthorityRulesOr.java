package com.talnodex.lib.authority.annotation;

public @interface AuthorityRulesOr {
}
