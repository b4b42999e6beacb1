package com.talnodex.dao;

public class PayResult {
}
