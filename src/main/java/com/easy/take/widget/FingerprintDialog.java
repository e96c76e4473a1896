/*
 * Shows a fingerprint prompt and runs one authentication each time it is shown. onCreate builds
 * the view tree in code and routes every dismissal to stopListening. onStart calls startListening,
 * which makes a fresh CancellationSignal and passes it to FingerprintManager.authenticate. The
 * field mCancellationSignal is the shared state: startListening sets it, stopListening cancels and
 * clears it, and the success callback clears it first so that dismiss has nothing left to cancel.
 * Help and failure messages are written into mTvTip, so the dialog stays open across bad reads
 * until success or cancel closes it.
 */
package com.easy.take.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.take.R;

/**
 * 指纹验证对话框：显示时开始验证，验证成功后关闭自己并回调 onSuccess，关闭时取消验证
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialog extends Dialog {

    private FingerprintManager mFingerprintManager;
    private SuccessCallBack mCallBack;
    /**
     * Set by startListening and cleared by stopListening or on success; the error callback reads
     * it to tell a cancel apart from a real error.
     */
    private CancellationSignal mCancellationSignal;
    private TextView mTvTip;

    public FingerprintDialog(Context context, FingerprintManager fingerprintManager, SuccessCallBack callBack) {
        super(context);
        this.mFingerprintManager = fingerprintManager;
        this.mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because the framework rejects a window feature
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Base spacing of 20dp in pixels: at density 2.0 that is 40px, and the text rows use half
        // of it, 20px.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundResource(R.drawable.bg_white_r5);

        ImageView logo = new ImageView(context);
        logo.setImageResource(R.mipmap.logo);
        // 60dp square logo, for example 120x120px at density 2.0.
        int size = (int) (60 * density);
        root.addView(logo, new LinearLayout.LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setText("指紋登入");
        title.setTextSize(18);
        title.setTextColor(context.getResources().getColor(R.color.text_title));
        title.setPadding(0, padding / 2, 0, 0);
        root.addView(title);

        mTvTip = new TextView(context);
        mTvTip.setText("請驗證已有指紋");
        mTvTip.setTextSize(14);
        mTvTip.setTextColor(context.getResources().getColor(R.color.text_content));
        mTvTip.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(mTvTip);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        cancel.setPadding(padding, padding / 2, padding, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        setContentView(root);
        if (getWindow() != null) {
            // With a transparent window background, only the root's own background drawable shows,
            // not the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The dialog can close through the cancel row, the back key, an outside touch or success,
        // and each of these goes through this listener, so authentication is stopped in one place.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopListening();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, not only the first, so a dialog shown again gets a new
        // authentication; onCreate runs only once per dialog.
        startListening();
    }

    /*开始指纹验证*/
    private void startListening() {
        mCancellationSignal = new CancellationSignal();
        // A null CryptoObject means success is not bound to any key, and with a null handler the
        // callbacks arrive on the main thread, where updating mTvTip is allowed.
        mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // 取消验证也会回调这里，此时对话框已关闭
                if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
                    mTvTip.setText(errString);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // Help text, such as for a partial read, replaces the tip while authentication
                // keeps running.
                mTvTip.setText(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mCancellationSignal = null;
                // Dismiss happens before onSuccess, so the callback runs with the dialog already
                // closing.
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match only updates the text; the sensor keeps listening
                // for another try.
                mTvTip.setText("指紋不匹配，請再試一次");
            }
        }, null);
    }

    private void stopListening() {
        // After the first cancel the field is null, so a second call does nothing.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Supplied by the caller; called once authentication succeeds, after dismiss.
     */
    public interface SuccessCallBack {
        void onSuccess();
    }
}
