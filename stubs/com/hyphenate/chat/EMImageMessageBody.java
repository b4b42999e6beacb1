// Stands in for the chat SDK's image message body.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;
    private int width;
    private int height;

    public EMImageMessageBody(File image) {
        super(image);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(image)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // An unreadable file has no size.
        }
        width = options.outWidth;
        height = options.outHeight;
    }

    /**
     * Always null in this stub, since nothing sets it, unlike the SDK, which gives the thumbnail's
     * server address once the image is uploaded.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
