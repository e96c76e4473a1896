/*
 * Sets up app-wide services when the process starts: push, utilities, a UI framework whose every
 * control slot is filled by one shared AppImplDefault, the login service registry, logging and the
 * HTTP client. It also queues bundled sample assets to be copied into the cache directory. The
 * init, initModuleApp, initLogHelper and initHttpClient overrides are hooks that BaseApplication
 * calls. attachBaseContext installs MultiDex support on the base context.
 */
package com.easy.take;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.easy.take.user.UserServerImp;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.interceptor.HttpLogInterceptor;

import es.voghdev.pdfviewpager.library.asset.CopyAsset;
import es.voghdev.pdfviewpager.library.asset.CopyAssetThreadImpl;

import java.io.File;
import java.util.Map;

import tech.alsanex.commoncore.AppImplDefault;
import tech.alsanex.commoncore.app.FastManager;
import tech.alsanex.commoncore.base.BaseApplication;
import tech.alsanex.commoncore.basecomponent.ServiceFactory;
import tech.alsanex.commoncore.utils.Utils;

public class App extends BaseApplication {

    private String TAG = "BaseApp";

    /**
     * @Description: 项目初始化
     */
    @Override
    public void init() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        Utils.init(this);
        FastManager.init(this);
        // One AppImplDefault instance is passed to every setter below, so all of these framework
        // controls share its state.
        AppImplDefault mAppImplDefault = new AppImplDefault(getInstance());
        FastManager.getInstance()
                .setLoadMoreFoot(mAppImplDefault)//加载更多Foot
                .setMultiStatusView(mAppImplDefault)//多状态视图
                .setLoadingDialog(mAppImplDefault)//全局加载Dialog
                .setDefaultRefreshHeader(mAppImplDefault)//下拉刷新Header
                .setTitleBarViewControl(mAppImplDefault)//标题栏
                .setSwipeBackControl(mAppImplDefault)//滑动返回
                .setActivityFragmentControl(mAppImplDefault)//Activity&Fragment统一管理
                .setActivityKeyEventControl(mAppImplDefault)//返回键拦截
                .setHttpRequestControl(mAppImplDefault)//http请求基础设置
                .setQuitAppControl(mAppImplDefault);//双击回退退出app

        /*初始化子项目间参数交互*/
        initModuleApp(this);

        // Runs last in init, after push, utilities, the framework and the module services are set
        // up.
        initSampleAssets();
    }

    /**
     * Each entry is used both as the asset name to read and as the file name under the cache
     * directory.
     */
    final String [] sampleAssets = {
            "doc.pdf"
    };

    private void initSampleAssets() {

        // The no-argument Handler is bound to the looper of the thread running init.
        CopyAsset copyAsset = new CopyAssetThreadImpl(this, new Handler());

        for(String a : sampleAssets) {
            // For example, "doc.pdf" becomes <cacheDir>/doc.pdf; the copy is requested again on
            // every application start.
            String assetCopiedPath = new File(getCacheDir(),a).getAbsolutePath();
            copyAsset.copy(a,assetCopiedPath);
        }
    }

    /**
     * @Description: 初始化子项目间参数交互
     */
    @Override public void initModuleApp(Application application) {
        // Registers the user module's singleton so other modules can reach login through
        // ServiceFactory.
        ServiceFactory.getInstance().setLoginService(UserServerImp.getInstance());
    }

    /**
     * @Description: 各个子项目application
     */
    @Override public void initModuleData(Application application) {

    }

    /**
     * @Description: 第三方log, 可自行替换
     */
    @Override public void initLogHelper() {
        ViseLog.getLogConfig()
                .configAllowLog(true)//是否输出log
                .configShowBorders(false);//设置是否显示边框
        // Planting LogcatTree sends ViseLog output to Logcat.
        ViseLog.plant(new LogcatTree());
    }

    @Override
    public void initNotifyHelper() {
    }

    /**
     * @Description: 第三方http, 可自行替换
     */
    @Override
    public void initHttpClient() {

        // The existing global headers are read before ViseHttp.init and handed back through
        // globalHeaders below, so they carry over into the new configuration.
        Map<String,String> globalHeaders = ViseHttp.CONFIG().getGlobalHeaders();

        ViseHttp.init(this);
        // Requests are retried up to 3 times, and the BODY-level interceptor logs full request and
        // response bodies.
        ViseHttp.CONFIG()
                .baseUrl(System.getProperty("easytake.api", "https://api.service.example"))//BaseUrl; the setting easytake.api points it at another server
                .connectTimeout(15)//超时时间

                .setCookie(true)

                .globalHeaders(globalHeaders)

                //设置请求重试次数
                .retryCount(3)


                //添加请求日志拦截器
                .interceptor(new HttpLogInterceptor()
                        .setLevel(HttpLogInterceptor.Level.BODY));//打印请求信息

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because the context has to be attached before
        // MultiDex can install into it.
        MultiDex.install(this); // 这里添加分包支持
    }

}
