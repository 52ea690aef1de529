// Stand-in for com.qcloud.qclib.utils.ValidateUtil: format checks for phone numbers, ID cards and passwords.
package com.qcloud.qclib.utils;

public final class ValidateUtil {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private ValidateUtil() {
    }

    /** A mainland mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isMobilePhone(String s) { return s != null && s.matches("1[3-9]\\d{9}"); }

    /** 6 to maxLength letters or digits. */
    public static boolean isSimplePassword2(String s, int maxLength) {
        return s != null && s.matches("[A-Za-z0-9]{6," + maxLength + "}");
    }

    /** An 18-character resident ID number whose last character matches its checksum. */
    public static boolean isIdCard(String s) {
        if (s == null || !s.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        return Character.toUpperCase(s.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }
}
