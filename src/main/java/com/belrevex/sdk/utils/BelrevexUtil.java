/*
 * Small checks used by the real-name form: whether text holds a digit, and whether an ID card
 * shows an age of at least some number of years.
 */
package com.belrevex.sdk.utils;

import java.util.regex.Pattern;

/**
 * 实名表单的校验工具。
 */
public class BelrevexUtil {

    private static final Pattern NUMERIC = Pattern.compile("\\d");

    /**
     * 文字中含有数字。
     */
    public static boolean containNumeric(String text) {
        // find() succeeds on one digit anywhere, so "a1" is true. Null and empty text are false.
        return text != null && NUMERIC.matcher(text).find();
    }

    /**
     * 按身份证号中的出生日期，到今天是否已满 years 周岁。
     */
    public static boolean isAdult(String idCard, int years) {
        // An unusable ID number gives age -1, so this is false for any years of 0 or more.
        return IDCardChecker.getAge(idCard) >= years;
    }
}
