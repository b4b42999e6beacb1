/*
 * Produces the encrypted signing form of request content in one static call.
 */
package com.talnodex.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数签名：AES加密（密钥取key的MD5），结果Base64编码
 */
public class SignUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The 16-byte MD5 digest serves as an AES-128 key, PKCS5 padding extends the content to a
     * multiple of 16 bytes, and NO_WRAP keeps the Base64 output on one line.
     */
    public static String encrypt(String content, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
