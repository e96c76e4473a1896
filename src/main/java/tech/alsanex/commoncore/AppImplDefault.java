/*
 * Default implementation of both global hooks: it colours every title bar with the primary colour
 * and white text, and builds a ProgressDialog as the loading dialog.
 */
package tech.alsanex.commoncore;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.aries.ui.view.title.TitleBarView;

import tech.alsanex.commoncore.interf.LoadingDialog;
import tech.alsanex.commoncore.interf.TitleBarViewControl;

/**
 * 应用全局默认配置: 标题栏样式与加载Dialog
 */
public class AppImplDefault implements TitleBarViewControl, LoadingDialog {

    private final Application mContext;

    public AppImplDefault(Application context) {
        mContext = context;
    }

    @Override
    public boolean createTitleBarViewControl(TitleBarView titleBar, Class<?> cls) {
        titleBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        titleBar.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        // Returns true for every page; the cls argument is not read.
        return true;
    }

    @Override
    public Dialog createLoadingDialog(Activity activity, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // TextUtils.isEmpty covers both null and the empty string, so showLoading() with no
        // message gets the default loading text.
        dialog.setMessage(TextUtils.isEmpty(message) ? "加載中..." : message);
        // An outside touch does not close the dialog, but the back key still cancels it, because
        // cancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
