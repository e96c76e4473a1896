/*
 * Resets a forgotten password by email in two requests. First the user asks for a verification
 * code for the typed address; then they submit the email, code, new password and its confirmation.
 * Each request puts exactly the fields it posts into a map, signs that map with HexUtils.encrypt,
 * and sends the result as "sign" beside the same fields. A successful code request (code 100)
 * starts a 60-second countdown on the get-code button. A successful reset (code 100) clears the
 * stored fingerprint flag and shows a dialog whose confirm button closes the screen. Two eye icons
 * show or hide the two password inputs, each on its own.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.entity.CommentBean;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.easy.take.widget.CountDownTimerUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;
import tech.alsanex.commoncore.widget.ClearEditText;

public class ForgotPWActivity extends BaseTitleActivity {
    private ClearEditText et_code;
    private ClearEditText etEmail;
    private ClearEditText etNewPw;
    private ClearEditText etNewPwAgain;
    ImageView mIvEye;
    ImageView mIvEye1;
    private TextView tvBtn;
    private TextView tv_getCode;
    UIAlertDialog uiAlertDialog;
    /**
     * These are filled from the inputs at tap time. strCode is also set to the msg of a successful
     * code response, but the submit handler reads it again from et_code before using it.
     */
    String strCode = "";
    String password = "";
    String confirm = "";
    String strEmail = "";
    /**
     * These are the show-password flags for the new password and its confirmation. Both start
     * false, so both inputs start masked.
     */
    private boolean mIsShowPassword = false;
    private boolean mIsShowPassword1 = false;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The title bar gets only a white back icon and a transparent background; no title text is
        // set.
        titleBar.setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(ContextCompat.getColor(this.mContext, R.color.transparent));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.etEmail = (ClearEditText) findViewById(R.id.et_email);
        this.tvBtn = (TextView) findViewById(R.id.tv_btn);
        this.et_code = (ClearEditText) findViewById(R.id.et_code);
        this.tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        this.etNewPw = (ClearEditText) findViewById(R.id.et_new_pw);
        this.etNewPwAgain = (ClearEditText) findViewById(R.id.et_new_pw_again);
        this.mIvEye = (ImageView) findViewById(R.id.iv_eye);
        this.mIvEye1 = (ImageView) findViewById(R.id.iv_eye1);
        this.tv_getCode.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ForgotPWActivity.this.strEmail = ForgotPWActivity.this.etEmail.getText().toString().trim();
                // The check runs on trimmed text, so an input of only spaces counts as empty. This
                // handler reports it with a toast, while the submit handler uses dialogs.
                if (TextUtils.isEmpty(ForgotPWActivity.this.strEmail)) {
                    ToastUtil.show(ForgotPWActivity.this.getResources().getString(R.string.forget_pw_email));
                } else {
                    ForgotPWActivity.this.getCode(ForgotPWActivity.this.strEmail);
                }
            }
        });
        this.tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checks run in order: email, code, new password, confirmation. The first
                // empty one shows its dialog and returns. Nothing compares the password with its
                // confirmation; both are posted and the server's reply decides.
                ForgotPWActivity.this.strEmail = ForgotPWActivity.this.etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(ForgotPWActivity.this.strEmail)) {
                    UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, "請填寫電子郵箱");
                    return;
                }
                ForgotPWActivity.this.strCode = ForgotPWActivity.this.et_code.getText().toString().trim();
                if (TextUtils.isEmpty(ForgotPWActivity.this.strCode)) {
                    UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, ForgotPWActivity.this.getResources().getString(R.string.forget_input_code));
                    return;
                }
                ForgotPWActivity.this.password = ForgotPWActivity.this.etNewPw.getText().toString().trim();
                if (TextUtils.isEmpty(ForgotPWActivity.this.password)) {
                    UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, ForgotPWActivity.this.getResources().getString(R.string.forget_new_pw));
                    return;
                }
                ForgotPWActivity.this.confirm = ForgotPWActivity.this.etNewPwAgain.getText().toString().trim();
                if (TextUtils.isEmpty(ForgotPWActivity.this.confirm)) {
                    UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, ForgotPWActivity.this.getResources().getString(R.string.forget_new_pw_again));
                } else {
                    ForgotPWActivity.this.upData(ForgotPWActivity.this.strEmail, ForgotPWActivity.this.strCode, ForgotPWActivity.this.password, ForgotPWActivity.this.confirm);
                }
            }
        });
        this.mIvEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPWActivity.this.changePasswordStatus();
            }
        });
        this.mIvEye1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPWActivity.this.changePasswordStatus1();
            }
        });
    }

    private void changePasswordStatus() {
        // The flag is flipped first, then applied: true shows plain text with the open icon, false
        // masks the text with the close icon.
        this.mIsShowPassword = !this.mIsShowPassword;
        if (this.mIsShowPassword) {
            this.mIvEye.setImageResource(R.mipmap.open);
            this.etNewPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.mIvEye.setImageResource(R.mipmap.close);
            this.etNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the transformation method changes, the cursor is placed at the end of the text.
        // This is skipped when the input is empty.
        String passString = this.etNewPw.getText().toString();
        if (!passString.equals("")) {
            this.etNewPw.setSelection(passString.length());
        }
    }

    /**
     * This is the same toggle as changePasswordStatus, for the confirmation input, with its own
     * flag and icon.
     */
    private void changePasswordStatus1() {
        this.mIsShowPassword1 = !this.mIsShowPassword1;
        if (this.mIsShowPassword1) {
            this.mIvEye1.setImageResource(R.mipmap.open);
            this.etNewPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.mIvEye1.setImageResource(R.mipmap.close);
            this.etNewPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String passString = this.etNewPwAgain.getText().toString();
        if (!passString.equals("")) {
            this.etNewPwAgain.setSelection(passString.length());
        }
    }

    private void getCode(String strEmail) {
        showLoading();
        // The signature covers only this map, so it holds exactly the email that is posted beside
        // it.
        Map<String, String> map = new HashMap<>();
        map.put("email", strEmail);
        String sign = HexUtils.encrypt(map, this.mContext);
        ViseHttp.POST("/api/V3/captcha").addParam("sign", sign).addParam("email", strEmail).request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // Both endpoints here treat 100 as success, unlike the code 1 checked in
                // EditUserDataActivity. Any other code shows the server's msg as a toast.
                if (data.getCode() == 100) {
                    UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, "已成功發送，請查看");
                    // The countdown runs for 60000 ms and ticks every 1000 ms, which gives 60
                    // one-second ticks on tv_getCode.
                    new CountDownTimerUtils(ForgotPWActivity.this.mContext, ForgotPWActivity.this.tv_getCode, 60000L, 1000L).start();
                    ForgotPWActivity.this.strCode = data.getMsg();
                } else {
                    ToastUtil.show(data.getMsg());
                }
                ForgotPWActivity.this.hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On a failed request no countdown starts; only the failure dialog is shown before
                // the loading view is hidden.
                UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, ForgotPWActivity.this.getString(R.string.comment_resp_fail));
                ForgotPWActivity.this.hideLoading();
            }
        });
    }

    private void upData(String strEmail, String code, String passWord, String againPassword) {
        showLoading();
        // The signed map uses the same four keys and values as the POST parameters that follow.
        Map<String, String> map = new HashMap<>();
        map.put("email", strEmail);
        map.put("password", passWord);
        map.put("password_confirmation", againPassword);
        map.put("code", code);
        String sign = HexUtils.encrypt(map, this.mContext);
        ViseHttp.POST("/api/V3/updatePassword").addParam("sign", sign).addParam("email", strEmail).addParam("code", code).addParam("password", passWord).addParam("password_confirmation", againPassword).request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getCode() == 100) {
                    // The preference "pref_fingerprint_state" is set to false before the dialog is
                    // shown, only when the reset succeeds.
                    PreferencesUtil.putBoolean(ForgotPWActivity.this.mContext, "pref_fingerprint_state", false);
                    ForgotPWActivity.this.showDialog();
                } else {
                    UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, data.getMsg());
                }
                ForgotPWActivity.this.hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ForgotPWActivity.this.hideLoading();
                UIDialogUtils.showUIDialog(ForgotPWActivity.this.mContext, ForgotPWActivity.this.getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showDialog() {
        String message = "修改成功，請重新登入";
        // The field is set to null first, so a new dialog is built on every call.
        this.uiAlertDialog = null;
        if (this.uiAlertDialog == null) {
            this.uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(this.mContext).setMessage(message).setPositiveButton("確認", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish is called without setResult, so no result data goes back to the
                    // caller.
                    ForgotPWActivity.this.finish();
                }
            }).setMessageTextColor(Color.BLACK).setNegativeButtonTextColor(Color.parseColor("#797979")).setPositiveButtonTextColorResource(R.color.colorPrimary).create().setDimAmount(0.6f);
        }
        this.uiAlertDialog.show();
    }

    @Override
    public int getContentLayout() {
        // This layout must contain every view id looked up in initView.
        return R.layout.activity_forgot_pw;
    }
}
