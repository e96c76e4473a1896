/*
 * Exits the app by finishing each activity recorded in StackUtil.
 */
package tech.alsanex.commoncore.manager;

import android.app.Activity;

import tech.alsanex.commoncore.utils.StackUtil;

/**
 * 应用退出管理
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public static AppManager getAppManager() {
        return sInstance;
    }

    /**
     * 退出应用: 关闭所有Activity
     */
    public void AppExit() {
        // getActivities returns a copy, so activities that pop themselves on destroy cannot
        // disturb this loop.
        for (Activity activity : StackUtil.getInstance().getActivities()) {
            activity.finish();
        }
    }
}
