/*
 * Checks 18-digit ID numbers in three steps: the character pattern, a real birth date in a set
 * range, and the weighted check character. The same birth-date parsing feeds getAge, which counts
 * whole years up to today.
 */
package com.belrevex.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验（GB 11643）：格式、出生日期、校验码。
 */
public class IDCardChecker {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean verify(String idCard) {
        // Needs exactly 18 characters with a non-zero first digit, 16 more digits, and a final
        // digit or X in either case.
        if (idCard == null || !idCard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        if (getBirthDate(idCard) == null) {
            return false;
        }
        int sum = 0;
        // Each of the first 17 digits is multiplied by the weight at its position and summed.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum's remainder mod 11 selects the expected last character, and a lowercase x is
        // upper-cased to match. A remainder of 2, for example, requires 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * 号码第 7–14 位的出生日期；不是真实日期、早于 1900 年或晚于今天时为 null。
     */
    private static Calendar getBirthDate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as day 30 of month 02 instead of rolling
        // them forward.
        format.setLenient(false);
        try {
            // Characters 6 to 13, counting from zero, are the yyyyMMdd birth date.
            Date date = format.parse(idCard.substring(6, 14));
            Calendar birth = Calendar.getInstance();
            birth.setTime(date);
            // Years before 1900 and dates after the current moment are treated as invalid.
            if (birth.get(Calendar.YEAR) < 1900 || date.after(new Date())) {
                return null;
            }
            return birth;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按出生日期算到今天的周岁；没有有效出生日期时为 -1。
     */
    public static int getAge(String idCard) {
        Calendar birth = getBirthDate(idCard);
        if (birth == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year is taken off when this year's birthday hasn't come yet. Someone born on day 15
        // of a month, checked 24 years later on day 14 of that month, is 23.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
