package com.talnodex.lib.authority;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Hands out the host's AuthorityChecker for the current user, injected by the application; null until then.
 */
public class AuthorityLibFactory {

    private static final AuthorityLibFactory instance = new AuthorityLibFactory();

    @Inject
    Provider<AuthorityChecker> authorityChecker;

    public static AuthorityLibFactory getInstance() {
        return instance;
    }

    public AuthorityChecker getAuthorityChecker() {
        return authorityChecker == null ? null : authorityChecker.get();
    }
}
