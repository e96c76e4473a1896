/*
 * Email and password login screen, with register and forgot-password links and a fingerprint
 * shortcut that replays stored credentials. Manual and fingerprint login both go through doLogin,
 * which signs the email and password and hands them to UserServerImp. A "100" code saves the
 * credentials for later fingerprint use, posts LoginEvent(1) and closes the screen. Leaving
 * without logging in, by the title back button or the back key, posts ChangeEvent(10) instead. A
 * finished registration returns its email to prefill the user field.
 */
package com.easy.take.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.event.ChangeEvent;
import com.easy.take.event.LoginEvent;
import com.easy.take.user.LoginBack;
import com.easy.take.user.UserServerImp;
import com.easy.take.utils.FingerprintUtils;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.easy.take.widget.FingerprintDialog;
import com.vise.xsnow.event.BusManager;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;
import tech.alsanex.commoncore.widget.ClearEditText;

public class LoginActivity extends BaseTitleActivity {
    ClearEditText mEtUser;
    ClearEditText mEtPassword;
    ImageView mIvEye;
    TextView tv_regist;
    TextView mTvLogin;
    private TextView tvForgetPw;
    String account = "",password = "";
    /**
     * True while the password shows as plain text; it starts hidden and flips on each eye tap.
     */
    private boolean mIsShowPassword = false;

    ImageView tv_fingerprint;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        // Posts ChangeEvent(10) before finishing, the same event dispatchKeyEvent sends for the
        // back key.
        titleBarView.setTextColor(Color.WHITE).setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusManager.getBus().post(new ChangeEvent(10));
                finish();

            }
        })
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvForgetPw = findViewById(R.id.tv_forget_pw);
        mEtUser = findViewById(R.id.et_user);
        mEtPassword = findViewById(R.id.et_password);
        mIvEye = findViewById(R.id.iv_eye);
        tv_regist = findViewById(R.id.tv_regist);
        mTvLogin = findViewById(R.id.tv_login);
        tv_fingerprint = findViewById(R.id.tv_fingerprint);

        tvForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,ForgotPWActivity.class);
                startActivity(intent);
            }
        });

        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,RegistActivity.class);
                // Request code 128 is matched in onActivityResult to prefill the email that
                // registration returns.
                startActivityForResult(intent, 128);
            }
        });

        mIvEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordStatus();
            }
        });

        /*登入*/
        mTvLogin.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                account = mEtUser.getText().toString().trim();
                password = mEtPassword.getText().toString().trim();

                // Both values are trimmed before checking, so whitespace alone counts as empty,
                // and only the first missing field is reported.
                if (TextUtils.isEmpty(account)){
                    UIDialogUtils.showUIDialog(mContext,"請輸入郵箱賬號");
                }
                else if (TextUtils.isEmpty(password)){
                    UIDialogUtils.showUIDialog(mContext,"請輸入密碼");
                }
                else {
                    doLogin(account,password);
                }

            }
        });
        /*指纹登录*/
        tv_fingerprint.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Fingerprint login is offered only when the preference flag is on and a user name
                // and a password have both been stored by an earlier successful login.
                boolean fingerprintHave = PreferencesUtil.getBoolean(mContext, "pref_fingerprint_state");
                boolean fingerprintUser = !TextUtils.isEmpty(PreferencesUtil.getString(mContext, "pref_user_name"));
                boolean fingerprintPw = !TextUtils.isEmpty(PreferencesUtil.getSecret(mContext, "pref_password"));
                boolean isOpenFingerprint = fingerprintHave && fingerprintUser && fingerprintPw;

                if (isOpenFingerprint){
                    FingerprintUtils.showFingerprintDialog(mContext, new FingerprintDialog.SuccessCallBack() {
                        @Override
                        public void onSuccess() {
                            String userName = PreferencesUtil.getString(mContext, "pref_user_name");
                            String password = PreferencesUtil.getSecret(mContext, "pref_password");
                            // The stored pair goes through the same doLogin path as a manual
                            // login, and a success stores it again.
                            doLogin(userName,password);
                        }
                    });
                }else {
                    Toast.makeText(mContext, R.string.fingerprint_no, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void changePasswordStatus() {
        mIsShowPassword = !mIsShowPassword;
        if (mIsShowPassword) {
            mIvEye.setImageResource(R.mipmap.open);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIvEye.setImageResource(R.mipmap.close);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Swapping the transformation method resets the cursor, so it is moved back to the end; an
        // empty field is skipped.
        String password = mEtPassword.getText().toString();
        if (!password.equals("")) {
            mEtPassword.setSelection(password.length());
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    //登录
    private void doLogin(final String name, final String pw){
        //加密
        Map map = new HashMap();
        map.put("email",name);
        map.put("password",pw);
        // The sign is computed from the same email and password that are passed to login.
        String encrypt = HexUtils.encrypt(map, mContext);

        showLoading("正在登入");
        UserServerImp.getInstance().login(name, pw, encrypt, new LoginBack() {
            @Override
            public void onBack(Object data, String code) {
                // Success is the string code "100". Any other code, empty included, is shown as a
                // toast and the screen stays open.
                if (!TextUtils.isEmpty(code) && code.equals("100")){
                    /*保存用户名和密码 方便指纹登录*/
                    PreferencesUtil.putString(mContext, "pref_user_name", name);
                    // The password is stored with putSecret, apart from the plain putString used
                    // for the name, and the fingerprint path reads it back with getSecret.
                    PreferencesUtil.putSecret(mContext, "pref_password", pw);

                    ToastUtil.show("登入成功");
                    BusManager.getBus().post(new LoginEvent(1));
                    finish();
                }
                else {
                    ToastUtil.show(code);
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The field is filled only for an OK result that carries data; the email extra is read as
        // a Serializable and cast to String.
        if(requestCode==128&&resultCode==Activity.RESULT_OK&& null != data){
            String result = (String) data.getSerializableExtra("email");
            mEtUser.setText(result);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Posting only on ACTION_UP sends one event per back press instead of one for key down and
        // one for key up, and super then handles the back key as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            BusManager.getBus().post(new ChangeEvent(10));
        return super.dispatchKeyEvent(event);
    }
}
