// Stand-in for the JPush push service: a device service that can't run here, so init only
// records that it was asked for.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        if (sDebugMode) Log.d("JPush", "init " + context.getPackageName());
    }
}
