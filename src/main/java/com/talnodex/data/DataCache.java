package com.talnodex.data;

public class DataCache {
}
