package com.talnodex.dao;

public class News {
}
