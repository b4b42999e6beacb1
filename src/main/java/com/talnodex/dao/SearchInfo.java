package com.talnodex.dao;

public class SearchInfo {
}
