package com.talnodex.lib.authority.check;

import java.lang.reflect.Field;

/**
 * Visitor that AuthorityInjector calls for each annotated field; returning true ends the
 * traversal.
 */
interface FieldCallback {
    /**
     * 访问field，shouldStop=true，停止再检测
     */
    boolean visitField(Field field, AuthorityHolder holder);

}
