/*
 * Chooses which image size to show for a message by priority and delegates to the matching
 * strategy class. Each strategy falls back through DisplaySourceResolver to the other sizes.
 */
package com.talnodex.im.message.model.display.strategy;

import android.support.annotation.IntDef;

import com.hyphenate.chat.EMMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageDisplayStratety {

    private final EMMessage message;
    private
    @DisplayPriority
    final int priority;

    public ImageDisplayStratety(EMMessage msg, @DisplayPriority int priority) {
        this.message = msg;
        this.priority = priority;
    }

    /**
     * Builds a new strategy object on every call. The annotated int is only checked by lint, so
     * any other value reaches the else branch and throws.
     */
    public DisplaySource resolve() {
        DisplaySource source;
        if (priority == DisplayPriority.THUMBNAIL) {
            source = new ThumbnailStrategy(message).resolve();
        } else if (priority == DisplayPriority.PREVIEW) {
            source = new PreviewStrategy(message).resolve();
        } else if (priority == DisplayPriority.LARGE) {
            source = new LargeStrategy(message).resolve();
        } else {
            throw new IllegalArgumentException("unsupport display prority");
        }
        return source;
    }


    @IntDef({DisplayPriority.THUMBNAIL, DisplayPriority.PREVIEW, DisplayPriority.LARGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayPriority {
        int THUMBNAIL = 0;
        int PREVIEW = 1;
        int LARGE = 2;
    }

    /**
     * DisplaySourceResolver only produces URL and PATH, and ImageDisplayer.displayWithCallback
     * ignores any other type.
     */
    @IntDef({ResourceType.URL, ResourceType.FILE, ResourceType.PATH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceType {
        int URL = 0;
        int FILE = 1;
        int PATH = 2;
    }

    /**
     * Callers use this raw and cast getSource to String.
     */
    public interface DisplaySource<T> {
        @ResourceType
        int getType();

        T getSource();
    }
}
