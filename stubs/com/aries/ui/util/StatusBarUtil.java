// Stand-in for UIWidget's StatusBarUtil: the status bar's font colour can be changed from API 23.
package com.aries.ui.util;

import android.os.Build;

public class StatusBarUtil {

    public static boolean isSupportStatusBarFontChange() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
