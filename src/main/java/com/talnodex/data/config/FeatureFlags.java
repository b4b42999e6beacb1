package com.talnodex.data.config;

public class FeatureFlags {
}
