/*
 * Turns a numeric age code into the age-range label shown for it.
 */
package com.gartatia.utils;

/**
 * describe : 编码到文字的映射
 */
public final class UniqueIdentifiers {

    private UniqueIdentifiers() {
    }

    // 年龄段
    public static String getAgeLevel(int ageCode) {
        switch (ageCode) {
            case 1:
                return "1-3岁";
            case 2:
                return "3-8岁";
            case 3:
                return "8-12岁";
            case 4:
                return "12岁以上";
            // Any code other than 1 to 4, including 0 and negatives, gives an empty label, not
            // null.
            default:
                return "";
        }
    }
}
