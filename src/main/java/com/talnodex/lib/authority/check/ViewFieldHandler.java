/*
 * Applies a check result to the target's field: boolean fields receive the result, and View fields
 * are hidden when it is false.
 */
package com.talnodex.lib.authority.check;

import android.view.View;

import java.lang.reflect.Field;

class ViewFieldHandler extends FieldHandler {

    public ViewFieldHandler(Object target, CompositeRuleChecker checker) {
        super(target, checker);
    }

    protected Object readField(Field field) {
        Object obj = null;
        try {
            field.setAccessible(true);
            obj = field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return obj;
    }

    protected void writeField(Field field, boolean visible) {
        try {
            field.setAccessible(true);
            field.set(target, visible);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void applyToView(View view, boolean visible) {
        // Only ever hides. A passing check leaves the view's current visibility untouched, so a
        // view that is already gone stays gone.
        if (view != null && !visible) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyAuthority(Field field, boolean hasAuthority) {
        Object obj = readField(field);
        // A null value skips the field, so a Boolean wrapper field left null is not written and an
        // unassigned View is not touched; a primitive boolean always reads as non-null.
        if (obj != null) {
            if (AuthorityInjector.isBooleanField(field)) {
                writeField(field, hasAuthority);
            } else if (obj instanceof View) {
                applyToView((View) obj, hasAuthority);
            }
        }
    }
}
