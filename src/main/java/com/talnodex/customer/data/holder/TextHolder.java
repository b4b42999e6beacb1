/*
 * DataHolder of String whose constructor takes the source first and passes both arguments to super
 * in reverse order.
 */
package com.talnodex.customer.data.holder;

import com.talnodex.base.DataHolder;

public class TextHolder extends DataHolder<String> {

    public TextHolder(DataHolder.Source from, String bean) {
        super(bean, from);
    }
}
