package com.talnodex.customer.data.entity;

public class CustomerLevel {
}
