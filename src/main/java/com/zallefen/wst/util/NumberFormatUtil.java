package com.zallefen.wst.util;

/**
 * Numbers in Chinese numerals, as in "礼包一" or "还差三人成团".
 */
public class NumberFormatUtil {
    private static final String DIGITS = "零一二三四五六七八九";

    /**
     * 0 to 99 in Chinese numerals (e.g. 3 "三", 10 "十", 21 "二十一"); other numbers in digits.
     */
    public static String formatNumber(int number) {
        if (number < 0 || number > 99) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return String.valueOf(DIGITS.charAt(number));
        }
        int tens = number / 10;
        int ones = number % 10;
        return (tens == 1 ? "" : String.valueOf(DIGITS.charAt(tens))) + "十" + (ones == 0 ? "" : String.valueOf(DIGITS.charAt(ones)));
    }

    public static String format(int number) {
        return formatNumber(number);
    }
}
