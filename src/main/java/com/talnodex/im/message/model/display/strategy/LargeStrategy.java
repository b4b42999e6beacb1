/*
 * Resolves the LARGE priority straight to the original image, either the local file if it exists
 * or the remote URL, with no further fallback and never null.
 */
package com.talnodex.im.message.model.display.strategy;

import com.hyphenate.chat.EMMessage;

class LargeStrategy {
    private final EMMessage message;

    LargeStrategy(EMMessage msg) {
        this.message = msg;
    }

    public ImageDisplayStratety.DisplaySource resolve() {
        return DisplaySourceResolver.getInstance().resolveLocalOrRemote(message);
    }

}
