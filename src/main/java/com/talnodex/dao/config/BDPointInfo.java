package com.talnodex.dao.config;

public class BDPointInfo {
}
