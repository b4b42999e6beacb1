/*
 * String codes for message kinds, "-1" through "6"; the annotation holding them is dropped after
 * compilation.
 */
package com.talnodex.im.send;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MessageType {
    String UNKNOW = "-1";
    String TEXT = "0";
    String FILE = "1";
    String IMAGE = "2";
    String VOICE = "3";
    String VIDEO = "4";
    String LOCATION = "5";
    String NOTICE = "6";
}
