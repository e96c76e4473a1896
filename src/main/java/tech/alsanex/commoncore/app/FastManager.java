/*
 * Process-wide registry for the title bar and loading dialog hooks. Its setters return the
 * instance, so configuration can be chained in one expression, and BaseTitleActivity reads the
 * loading hook back on every showLoading.
 */
package tech.alsanex.commoncore.app;

import android.app.Application;

import tech.alsanex.commoncore.interf.LoadingDialog;
import tech.alsanex.commoncore.interf.TitleBarViewControl;

/**
 * 全局配置: 页面基类从这里取标题栏样式和加载Dialog
 */
public class FastManager {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final FastManager sInstance = new FastManager();
    private TitleBarViewControl mTitleBarViewControl;
    /**
     * Stays null until setLoadingDialog is called; until then BaseTitleActivity.showLoading shows
     * nothing.
     */
    private LoadingDialog mLoadingDialog;

    public static void init(Application application) {
    }

    public static FastManager getInstance() {
        return sInstance;
    }

    public FastManager setTitleBarViewControl(TitleBarViewControl control) {
        mTitleBarViewControl = control;
        return this;
    }

    public TitleBarViewControl getTitleBarViewControl() {
        return mTitleBarViewControl;
    }

    public FastManager setLoadingDialog(LoadingDialog control) {
        mLoadingDialog = control;
        return this;
    }

    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    /*
     * The controls below have no part that reads them in this app: the screens keep their own
     * lists, refresh headers and back handling.
     */
    public FastManager setLoadMoreFoot(Object control) {
        return this;
    }

    /**
     * Like the other setters around it, this drops its argument and only returns this, so a chain
     * of such calls still works.
     */
    public FastManager setMultiStatusView(Object control) {
        return this;
    }

    public FastManager setDefaultRefreshHeader(Object control) {
        return this;
    }

    public FastManager setSwipeBackControl(Object control) {
        return this;
    }

    public FastManager setActivityFragmentControl(Object control) {
        return this;
    }

    public FastManager setActivityKeyEventControl(Object control) {
        return this;
    }

    public FastManager setHttpRequestControl(Object control) {
        return this;
    }

    public FastManager setQuitAppControl(Object control) {
        return this;
    }
}
