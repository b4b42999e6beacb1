/*
 * String codes "1" to "4" for download states, kept in a source-only annotation.
 */
package com.talnodex.im.send;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DownloadState {
    String PENDING = "1";
    String DOWNLOADING = "2";
    String SUCCESSED = "3";
    String FAILED = "4";
}
