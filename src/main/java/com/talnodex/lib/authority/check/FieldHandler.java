/*
 * Checks each visited field's holder with the composite checker, hands the result to
 * applyAuthority, then returns shouldSkip to decide whether the traversal stops.
 */
package com.talnodex.lib.authority.check;

import java.lang.reflect.Field;

abstract class FieldHandler implements FieldCallback {

    private final CompositeRuleChecker checker;
    protected final Object target;

    public FieldHandler(Object target, CompositeRuleChecker checker) {
        this.checker = checker;
        this.target = target;
    }

    @Override
    public boolean visitField(Field field, AuthorityHolder holder) {
        applyAuthority(field, checker.checkHolder(holder));
        return shouldSkip(field);
    }

    protected boolean shouldSkip(Field field) {
        // Never stopping by default means every annotated field is visited.
        return false;
    }

    protected abstract void applyAuthority(Field field, boolean hasAuthority);

}
