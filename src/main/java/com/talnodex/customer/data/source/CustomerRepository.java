package com.talnodex.customer.data.source;

public class CustomerRepository {
}
