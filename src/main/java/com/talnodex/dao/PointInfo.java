package com.talnodex.dao;

public class PointInfo {
}
