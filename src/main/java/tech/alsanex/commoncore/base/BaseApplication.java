/*
 * Stores itself as the static instance, then calls the subclass hooks in a fixed order: init,
 * logging, HTTP client, notifications and module data.
 */
package tech.alsanex.commoncore.base;

import android.app.Application;

/**
 * 应用基类: 保存实例并按顺序执行子类的各项初始化
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init(), so every hook below can already reach getInstance(); before onCreate
        // it returns null.
        sInstance = this;
        init();
        initLogHelper();
        initHttpClient();
        initNotifyHelper();
        initModuleData(this);
    }

    /**
     * 项目初始化
     */
    public abstract void init();

    /**
     * 初始化子项目间参数交互
     */
    public abstract void initModuleApp(Application application);

    /**
     * 各个子项目application
     */
    public abstract void initModuleData(Application application);

    public abstract void initLogHelper();

    public abstract void initNotifyHelper();

    public abstract void initHttpClient();
}
