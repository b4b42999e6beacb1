/*
 * Wraps a message code that BaseView.sendMessage sends as an empty message.
 */
package com.talnodex.base.ui.message;

public class WhatMessage {

    private final int what;

    public WhatMessage(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
