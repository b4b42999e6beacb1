package com.talnodex.dao;

public class VisitSummaryTable {
}
