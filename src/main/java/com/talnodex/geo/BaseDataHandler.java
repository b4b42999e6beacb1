package com.talnodex.geo;

public interface BaseDataHandler {
}
