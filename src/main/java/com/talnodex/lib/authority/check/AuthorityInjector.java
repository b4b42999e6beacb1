/*
 * Walks the declared fields of a target object and of its superclasses, picks out boolean and View
 * fields that carry an authority annotation, and hands each one, with its AuthorityHolder, to a
 * FieldCallback. The provider and checker overloads build a ViewFieldHandler, which writes the
 * check result into boolean fields and hides View fields that fail. injectView uses the same walk
 * but ends it once the field holding the given view has been handled.
 */
package com.talnodex.lib.authority.check;

import android.view.View;

import java.lang.reflect.Field;

public class AuthorityInjector {

    /**
     * Accepts both the primitive boolean type and the Boolean wrapper.
     */
    public static boolean isBooleanField(Field field) {
        return field.getType() == Boolean.class || field.getType().equals(Boolean.TYPE);
    }

    /**
     * 检测target内的所有boolean field，并且使用rule检测，将结果设置到对应的field内
     */
    public static void inject(Object target, AuthorityProvider provider) {
        // Each call builds a fresh checker chain around the provider; nothing is cached between
        // calls.
        CompositeRuleChecker checker = new CompositeRuleChecker(new DefaultRuleChecker(provider));
        inject(target, checker);
    }

    public static void inject(Object target, CompositeRuleChecker checker) {
        inject(target, new ViewFieldHandler(target, checker));
    }

    public static void inject(Object target, FieldCallback callback) {
        injectFields(target, target.getClass(), true, callback);
    }

    public static void injectFields(Object target, Class<?> targetClass,
                                    boolean inherit, FieldCallback callback) {
        // The recursion ends here when getSuperclass returns null, past Object.
        if (targetClass == null || target == null) {
            return;
        }
        Field[] fields = targetClass.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                // field的类型为boolean或者field的类型为间接或直接继承与View
                if (isBooleanField(field) || View.class.isAssignableFrom(field.getType())) {
                    // Needed so that private fields can be read and written later by the handler.
                    field.setAccessible(true);
                    AuthorityHolder holder = AuthorityHolder.fromField(field);
                    if (holder != null) {
                        boolean shouldStop = callback.visitField(field, holder);
                        // Returning here also skips the superclass walk below, so a stop request
                        // ends the whole traversal and not just this class level.
                        if (shouldStop) {
                            return;
                        }
                    }
                }
            }
        }
        if (inherit) {
            Class<?> superClass = targetClass.getSuperclass();
            injectFields(target, superClass, inherit, callback);
        }
    }

    /**
     * 检测target内的字段，处理到与view相同的字段后停止
     */
    public static void injectView(Object target, final View view, CompositeRuleChecker checker) {
        FieldCallback callback = new ViewFieldHandler(target, checker) {
            @Override
            protected boolean shouldSkip(Field field) {
                // Fields visited before the matching one are still processed. The match itself is
                // handled too, because visitField applies authority before calling shouldSkip.
                Object obj = readField(field);
                //处理到当前的view字段后停止遍历
                return obj == view;
            }
        };
        inject(target, callback);
    }

}
