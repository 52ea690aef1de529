/*
 * Maps integer codes to handset brands: each constant keeps its code, and fromValue turns a code
 * back into a constant.
 */
package com.qcloud.qpush.enums;

/**
 * 操作系统的枚举值
 *
 */
public enum BrandType {
    DEFAULT(-1),
    OTHER(0),
    HUAWEI(1),
    MEIZU(2),
    XIAOMI(3),
    OPPO(4),
    VIVO(5),
    GOOGLE(6);

    private int code;

    BrandType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * Codes 1 to 6 give their brands, and every other value, including 0 and -1, gives OTHER, so
     * DEFAULT never comes back from this method.
     */
    public static BrandType fromValue(int model) {
        switch (model) {
            case 1:
                return HUAWEI;
            case 2:
                return MEIZU;
            case 3:
                return XIAOMI;
            case 4:
                return OPPO;
            case 5:
                return VIVO;
            case 6:
                return GOOGLE;
            default:
                return OTHER;
        }
    }
}
