package com.talnodex.lib.glide;

public enum CacheStrategy {
}
