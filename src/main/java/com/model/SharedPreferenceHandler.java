package com.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored values. The sign-in, which is not part of this code, stores the signed-in
 * user's profile as JSON under "user_info".
 */
public class SharedPreferenceHandler {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void savePushMsg(Context context, String msg) {
        getPreferences(context).edit().putString("push_msg", msg).apply();
    }

    public static void saveIsOffLinePush(Context context, boolean isOffLinePush) {
        getPreferences(context).edit().putBoolean("is_offline_push", isOffLinePush).apply();
    }

    public static String getUserInfo(Context context) {
        return getPreferences(context).getString("user_info", null);
    }
}
