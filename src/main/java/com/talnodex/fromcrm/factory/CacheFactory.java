/*
 * Builds a CustomerSearchCache wired to a CustomerSearchSource, with new instances on each call.
 */
package com.talnodex.fromcrm.factory;

import com.talnodex.customer.fromcrm.cache.CustomerSearchCache;
import com.talnodex.customer.fromcrm.cache.source.CustomerSearchSource;

public class CacheFactory {

    public static CustomerSearchCache create() {
        return new CustomerSearchCache(new CustomerSearchSource());
    }
}
