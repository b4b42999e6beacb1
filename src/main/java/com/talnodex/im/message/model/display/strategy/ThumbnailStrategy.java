/*
 * Resolves the THUMBNAIL priority by trying the thumbnail, then the preview, then the original as
 * the last resort. Only a null result moves on to the next step, and the last step is never null.
 */
package com.talnodex.im.message.model.display.strategy;

import com.hyphenate.chat.EMMessage;

class ThumbnailStrategy {
    private final EMMessage message;

    ThumbnailStrategy(EMMessage msg) {
        this.message = msg;
    }

    public ImageDisplayStratety.DisplaySource resolve() {
        ImageDisplayStratety.DisplaySource source = DisplaySourceResolver.getInstance().resolveThumbnail(message);
        if (source == null) {
            source = DisplaySourceResolver.getInstance().resolveLarge(message);
        }
        if (source == null) {
            source = DisplaySourceResolver.getInstance().resolveLocalOrRemote(message);
        }
        return source;
    }

}
