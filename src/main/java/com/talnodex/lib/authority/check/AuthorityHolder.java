/*
 * Wraps exactly one authority annotation found on a class or field: a single rule, an OR group or
 * an AND group, and records which kind it is through its type. The static factories check
 * annotations in a fixed priority and return null when none applies, which callers treat as no
 * restriction. A field marked with a page annotation is resolved through PageRouter to its
 * activity class, whose class-level rule is reused. The page name is kept so the checker can ask
 * the provider for that page's codes.
 */
package com.talnodex.lib.authority.check;

import android.text.TextUtils;

import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.authority.annotation.AuthorityRulesOr;
import com.talnodex.lib.pageroute.PageRouter;

import java.lang.reflect.Field;

/**
 * 权限规则的Holder，代表一个field或者class的权限限制
 */
class AuthorityHolder {

    // ====================== Rules ===========================
    private AuthorityRule rule;

    private AuthorityRulesAnd rulesAnd;

    private AuthorityRulesOr rulesOr;

    // ====================== Page ===========================
    private String pageName = null;

    /**
     * Set once by the constructor that received the annotation; only the matching getter among
     * getRule, getRulesAnd and getRulesOr returns non-null, and checkers switch on this value to
     * pick it.
     */
    private final RuleType type;

    public String getPageName() {
        return pageName;
    }

    private void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public RuleType getType() {
        return type;
    }

    public AuthorityHolder(AuthorityRule rule) {
        this.rule = rule;
        type = RuleType.single;
    }

    public AuthorityHolder(AuthorityRulesAnd rules) {
        this.rulesAnd = rules;
        type = RuleType.and;
    }

    public AuthorityHolder(AuthorityRulesOr rules) {
        this.rulesOr = rules;
        type = RuleType.or;
    }

    /**
     * Checks the single rule first, then OR, then AND; if a class carries several, only the first
     * one found is used. Returns null for a class with none of them.
     */
    public static AuthorityHolder fromClass(Class<?> clazz) {
        AuthorityHolder holder = null;
        if (clazz.isAnnotationPresent(AuthorityRule.class)) {
            AuthorityRule authorityRule = clazz.getAnnotation(AuthorityRule.class);
            holder = new AuthorityHolder(authorityRule);
        } else if (clazz.isAnnotationPresent(AuthorityRulesOr.class)) {
            AuthorityRulesOr authorityRuleOr = clazz.getAnnotation(AuthorityRulesOr.class);
            holder = new AuthorityHolder(authorityRuleOr);
        } else if (clazz.isAnnotationPresent(AuthorityRulesAnd.class)) {
            AuthorityRulesAnd authorityRuleAnd = clazz.getAnnotation(AuthorityRulesAnd.class);
            holder = new AuthorityHolder(authorityRuleAnd);
        }
        return holder;
    }

    /**
     * Same priority as fromClass, with the page annotation checked last, so a field that also has
     * a rule annotation ignores its page.
     */
    public static AuthorityHolder fromField(Field field) {
        AuthorityHolder holder = null;
        if (field.isAnnotationPresent(AuthorityRule.class)) {
            AuthorityRule rule = field.getAnnotation(AuthorityRule.class);
            holder = new AuthorityHolder(rule);
        } else if (field.isAnnotationPresent(AuthorityRulesOr.class)) {
            AuthorityRulesOr ruleOr = field.getAnnotation(AuthorityRulesOr.class);
            holder = new AuthorityHolder(ruleOr);
        } else if (field.isAnnotationPresent(AuthorityRulesAnd.class)) {
            AuthorityRulesAnd ruleAnd = field.getAnnotation(AuthorityRulesAnd.class);
            holder = new AuthorityHolder(ruleAnd);
        } else if (field.isAnnotationPresent(AuthorityPage.class)) {
            AuthorityPage page = field.getAnnotation(AuthorityPage.class);
            String pageName = page.value();
            holder = fromPage(pageName);
            // Null when the page has no registered activity or that activity carries no rule, and
            // the field is then skipped by AuthorityInjector. The page name is stored only here,
            // so holders built by the other paths have a null page name.
            if (holder != null) {
                holder.setPageName(pageName);
            }
        }
        return holder;
    }

    public static AuthorityHolder fromPage(String pageName) {
        AuthorityHolder holder = null;
        // An empty or null class name from the router means the page is unknown and yields a null
        // holder.
        String clzName = PageRouter.getInstance().getActivityClass(pageName);
        if (!TextUtils.isEmpty(clzName)) {
            try {
                Class<?> clazz = Class.forName(clzName);
                holder = fromClass(clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return holder;
    }

    public AuthorityRule getRule() {
        return rule;
    }

    public AuthorityRulesAnd getRulesAnd() {
        return rulesAnd;
    }

    public AuthorityRulesOr getRulesOr() {
        return rulesOr;
    }

    public enum RuleType {
        single,
        and,
        or
    }

}
