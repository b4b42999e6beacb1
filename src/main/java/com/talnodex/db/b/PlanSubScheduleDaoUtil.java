package com.talnodex.db.b;

public class PlanSubScheduleDaoUtil {
}
