package com.util;

import android.text.TextUtils;

public class Utils {

    public static boolean isTextEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1\\d{10}");
    }
}
