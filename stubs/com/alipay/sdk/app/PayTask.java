// Stand-in for the Alipay payment SDK (billing, not rebuilt here): every payment answers unpaid
// (status 4000) unless a test sets the answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={4000};memo={payment service is not available};result={}";

    private static String testResult;

    public PayTask(Activity activity) {
    }

    public static synchronized void setResultForTest(String result) {
        testResult = result;
    }

    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            return testResult != null ? testResult : UNPAID;
        }
    }
}
