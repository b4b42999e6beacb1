package com.talnodex.deprecated._customernew.entity;

public class CustomerModel {
}
