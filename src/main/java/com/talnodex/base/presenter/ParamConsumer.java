/*
 * Single-method consumer that accepts one parameter and returns nothing.
 */
package com.talnodex.base.presenter;

public interface ParamConsumer<P> {
    void accept(P param);
}
