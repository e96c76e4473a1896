package com.easy.take.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.widget.Toast;

import com.easy.take.R;
import com.easy.take.widget.FingerprintDialog;

/**
 * 指纹登录
 */
public class FingerprintUtils {

    public static void showFingerprintDialog(Activity activity, FingerprintDialog.SuccessCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Toast.makeText(activity, R.string.fingerprint_un_support, Toast.LENGTH_SHORT).show();
            return;
        }
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected()) {
            Toast.makeText(activity, R.string.fingerprint_un_support, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            Toast.makeText(activity, "請先在系統設置中錄入指紋", Toast.LENGTH_SHORT).show();
            return;
        }
        new FingerprintDialog(activity, manager, callBack).show();
    }
}
