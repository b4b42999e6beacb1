/*
 * Evaluates an AuthorityHolder by dispatching on its type. A single rule goes straight to the
 * delegate, an OR group passes if any rule passes, and an AND group passes only if every rule
 * passes. The holder's page name is passed along with every rule to the delegate.
 */
package com.talnodex.lib.authority.check;

import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.authority.annotation.AuthorityRulesOr;

/**
 * 组合规则检测, 使用RuleChecker来检测一个AuthorityRule
 * 简单地使用AND、OR的逻辑检测规则组
 */
public class CompositeRuleChecker implements RuleChecker {

    private final RuleChecker delegate;

    public CompositeRuleChecker(RuleChecker delegate) {
        this.delegate = delegate;
    }

    /**
     * 或 - 有一个规则检测通过，即通过
     */
    public boolean checkAny(AuthorityRulesOr rulesOr, String pageName) {
        AuthorityRule[] rules = rulesOr.value();
        boolean ret = false;
        for (AuthorityRule rule : rules) {
            // Stops at the first passing rule; an empty OR group returns false.
            ret = ret | check(rule, pageName);
            if (ret) break;
        }
        return ret;
    }

    /**
     * 且 - 所有规则检测通过，即通过
     */
    public boolean checkAll(AuthorityRulesAnd rulesAnd, String pageName) {
        AuthorityRule[] rules = rulesAnd.value();
        boolean ret = true;
        for (AuthorityRule rule : rules) {
            // Stops at the first failing rule; an empty AND group returns true.
            ret = ret & check(rule, pageName);
            if (!ret) break;
        }
        return ret;
    }

    @Override
    public boolean check(AuthorityRule rule, String pageName) {
        return delegate.check(rule, pageName);
    }

    public boolean checkClass(Class<?> clazz) {
        // A class with no authority annotation gives a null holder and therefore passes.
        return checkHolder(AuthorityHolder.fromClass(clazz));
    }

    public boolean checkHolder(AuthorityHolder holder) {
        // Starting at true means a null holder, meaning nothing is restricted, grants access; for
        // a non-null holder the &= leaves just the group's own result.
        boolean ret = true;
        if (holder != null) {
            String pageName = holder.getPageName();
            switch (holder.getType()) {

                case and:
                    AuthorityRulesAnd and = holder.getRulesAnd();
                    ret &= checkAll(and, pageName);
                    break;

                case or:
                    AuthorityRulesOr or = holder.getRulesOr();
                    ret &= checkAny(or, pageName);
                    break;

                case single:
                    AuthorityRule rule = holder.getRule();
                    ret &= check(rule, pageName);
                    break;

            }
        }
        return ret;
    }

}
