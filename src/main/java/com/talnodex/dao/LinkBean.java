package com.talnodex.dao;

public class LinkBean {
}
