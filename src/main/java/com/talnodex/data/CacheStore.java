package com.talnodex.data;

public class CacheStore {
}
