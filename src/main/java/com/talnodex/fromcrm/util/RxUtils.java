/*
 * Supplies an error Consumer that logs one fixed line and nothing from the Throwable itself.
 */
package com.talnodex.fromcrm.util;

import com.talnodex.log.Logger;

import io.reactivex.functions.Consumer;

public class RxUtils {
    public static Consumer<Throwable> createErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.log("RxUtils____", "empty error throwable");
            }
        };
    }
}
