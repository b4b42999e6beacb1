package com.talnodex.customer.fromcrm.cache;

public class CustomerSearchCache {
}
