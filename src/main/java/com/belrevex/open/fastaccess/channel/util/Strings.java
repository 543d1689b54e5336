/*
 * Null and zero-length test; a string of spaces counts as non-empty.
 */
package com.belrevex.open.fastaccess.channel.util;

public class Strings {

    /**
     * null或长度为0
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
