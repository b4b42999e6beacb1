/*
 * Carries the primary and secondary dimension codes an AuthorityProvider returns;
 * DefaultRuleChecker reads both and passes them to AuthorityChecker.hasPermission.
 */
package com.talnodex.lib.authority;

import java.util.Collection;

public class AuthorityCodes {

    //主维度
    private Collection<String> primaryCodes;

    //辅助维度
    private Collection<String> secondaryCodes;

    public Collection<String> getPrimaryCodes() {
        return primaryCodes;
    }

    public Collection<String> getSecondaryCodes() {
        return secondaryCodes;
    }

}
