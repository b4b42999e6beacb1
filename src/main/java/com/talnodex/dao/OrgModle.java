package com.talnodex.dao;

public class OrgModle {
}
