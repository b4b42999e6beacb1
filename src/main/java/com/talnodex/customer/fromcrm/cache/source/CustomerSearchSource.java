package com.talnodex.customer.fromcrm.cache.source;

public class CustomerSearchSource {
}
