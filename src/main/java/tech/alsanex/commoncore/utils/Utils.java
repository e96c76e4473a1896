/*
 * Holds the Application passed to init; getApp returns null until init has run.
 */
package tech.alsanex.commoncore.utils;

import android.app.Application;

/**
 * 保存全局Application
 */
public class Utils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        return sApplication;
    }
}
