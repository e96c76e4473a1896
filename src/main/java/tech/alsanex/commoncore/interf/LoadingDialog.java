/*
 * Hook that builds the dialog BaseTitleActivity.showLoading shows for an activity and message.
 */
package tech.alsanex.commoncore.interf;

import android.app.Activity;
import android.app.Dialog;

/**
 * 全局加载Dialog
 */
public interface LoadingDialog {

    Dialog createLoadingDialog(Activity activity, CharSequence message);
}
