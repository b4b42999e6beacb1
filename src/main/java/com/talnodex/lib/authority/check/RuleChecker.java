package com.talnodex.lib.authority.check;

import com.talnodex.lib.authority.annotation.AuthorityRule;

/**
 * 规则检测接口
 */
public interface RuleChecker {

    /**
     * 检测
     */
    boolean check(AuthorityRule rule, String pageName);

}
