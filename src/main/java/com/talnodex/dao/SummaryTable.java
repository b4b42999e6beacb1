package com.talnodex.dao;

public class SummaryTable {
}
