package com.talnodex.deprecated._customernew.activity;

public class CustomerFollowRecordsActivity {
}
