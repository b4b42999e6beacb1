/*
 * Resolves the PREVIEW priority by trying the preview image, then the thumbnail, then the
 * original. Each step runs only if the previous one returned null, and the last step never returns
 * null, so resolve never does either.
 */
package com.talnodex.im.message.model.display.strategy;

import com.hyphenate.chat.EMMessage;

class PreviewStrategy {
    private final EMMessage message;

    PreviewStrategy(EMMessage msg) {
        this.message = msg;
    }

    public ImageDisplayStratety.DisplaySource resolve() {
        ImageDisplayStratety.DisplaySource source = DisplaySourceResolver.getInstance().resolveLarge(message);
        if (source == null) {
            source = DisplaySourceResolver.getInstance().resolveThumbnail(message);
        }
        if (source == null) {
            source = DisplaySourceResolver.getInstance().resolveLocalOrRemote(message);
        }
        return source;
    }

}
