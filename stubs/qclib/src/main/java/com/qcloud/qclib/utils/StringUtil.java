// Stand-in for com.qcloud.qclib.utils.StringUtil: null-safe string checks, joining and splitting.
package com.qcloud.qclib.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    public static boolean isNotEmpty(String s) { return !isEmpty(s); }

    public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    public static boolean isNotBlank(String s) { return !isBlank(s); }

    public static boolean isEquals(String a, String b) { return a == null ? b == null : a.equals(b); }

    public static boolean contains(String s, String part) { return s != null && s.contains(part); }

    /** Digits with at most one decimal point, as typed into a price field. */
    public static boolean isMoneyStr(String s) { return s != null && s.matches("\\d+\\.?\\d*|\\.\\d+"); }

    /** The items' text joined with separator; "" for a null or empty list. */
    public static String combineList(List<?> list, String separator) {
        if (list == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(item);
        }
        return sb.toString();
    }

    public static List<String> split2List(String s, String separator) {
        if (isEmpty(s)) return new ArrayList<>();
        return new ArrayList<>(Arrays.asList(s.split(java.util.regex.Pattern.quote(separator))));
    }
}
