/*
 * DataHolder subclass used raw, without a type argument, adding nothing.
 */
package com.talnodex.customer.data.holder;

import com.talnodex.base.DataHolder;

public class RawHolder extends DataHolder {
}
