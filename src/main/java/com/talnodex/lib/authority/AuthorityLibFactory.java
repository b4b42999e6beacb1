package com.talnodex.lib.authority;

import javax.inject.Inject;

/**
 * Holds the host's AuthorityChecker, injected by the application; null until then.
 */
public class AuthorityLibFactory {

    private static final AuthorityLibFactory instance = new AuthorityLibFactory();

    @Inject
    AuthorityChecker authorityChecker;

    public static AuthorityLibFactory getInstance() {
        return instance;
    }

    public AuthorityChecker getAuthorityChecker() {
        return authorityChecker;
    }
}
