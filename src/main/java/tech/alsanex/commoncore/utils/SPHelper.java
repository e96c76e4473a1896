/*
 * Reads and writes int values in one private preferences file named common_core.
 */
package tech.alsanex.commoncore.utils;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class SPHelper {

    private static final String FILE_NAME = "common_core";

    public static void setIntergerSF(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk in the background.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getIntergerSF(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
