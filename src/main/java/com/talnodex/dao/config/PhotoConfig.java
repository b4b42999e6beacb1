package com.talnodex.dao.config;

public class PhotoConfig {
}
