// Stands in for the chat SDK's message body of an attached file.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Passes file and Parcel construction to the parent and returns its inherited fileSize.
 */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    public static final Parcelable.Creator<EMNormalFileMessageBody> CREATOR = new Parcelable.Creator<EMNormalFileMessageBody>() {
        @Override
        public EMNormalFileMessageBody createFromParcel(Parcel in) {
            return new EMNormalFileMessageBody(in);
        }

        @Override
        public EMNormalFileMessageBody[] newArray(int size) {
            return new EMNormalFileMessageBody[size];
        }
    };

    public EMNormalFileMessageBody() {
    }

    public EMNormalFileMessageBody(File file) {
        super(file);
    }

    private EMNormalFileMessageBody(Parcel in) {
        super(in);
    }

    public long getFileSize() {
        return fileSize;
    }
}
