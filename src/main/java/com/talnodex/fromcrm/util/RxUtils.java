package com.talnodex.fromcrm.util;

import com.talnodex.log.Logger;

import io.reactivex.d.e_2;

public class RxUtils {
    public static e_2<Throwable> createErrorConsumer() {
        return new e_2<Throwable>() {
            // Only a fixed text is logged; the throwable's message and stack are not recorded.
            @Override
            public void a(Throwable throwable) {
                Logger.log("RxUtils____", "empty error throwable");
            }
        };
    }
}
