/*
 * Hashes with EncryptUtils and lowers the hex with a fixed locale, so the result never depends on
 * the device's language.
 */
package com.norvivex.xs.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

/**
 * Request signatures: the lower-case hex MD5 of the signed text.
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sign(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase(Locale.US);
    }
}
