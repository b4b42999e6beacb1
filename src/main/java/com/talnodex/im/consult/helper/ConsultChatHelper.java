/*
 * Holds one mutable static flag shared by the whole process.
 */
package com.talnodex.im.consult.helper;

public class ConsultChatHelper {

    public static boolean isLogout;
}
