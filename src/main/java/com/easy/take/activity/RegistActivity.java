/*
 * Collects sign-up details, checks them locally and submits a registration through UserServerImp.
 * initView binds the fields and wires the eye icons to the two password-visibility toggles, the
 * submit button to regist, the login link to finish, and two links that open the terms and privacy
 * pages in a web view. regist validates in a fixed order, stopping at the first failure with a
 * toast, then signs all six values and passes them to register. On success the entered email goes
 * back to the calling activity with RESULT_OK.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.user.LoginBack;
import com.easy.take.user.UserServerImp;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;
import tech.alsanex.commoncore.widget.ClearEditText;

/**
 * 註冊
 */
public class RegistActivity extends BaseTitleActivity {

    private CheckBox checkbox;
    private ClearEditText etName, etPhone, etPw, etPwAgain, etPutCode, et_email;
    private TextView tvBtn, tvGoLogin, tvUse, tvP;
    private ImageView ivEye, ivEyeAgain;
    /**
     * Referral code; it is read again from its input on each regist call and sent even when blank,
     * since no check applies to it.
     */
    String rec_code = "";

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_regist;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        etPw = findViewById(R.id.et_pw);
        ivEye = findViewById(R.id.iv_eye);
        etPwAgain = findViewById(R.id.et_pw_again);
        ivEyeAgain = findViewById(R.id.iv_eye_again);
        tvBtn = findViewById(R.id.tv_btn);
        checkbox = findViewById(R.id.checkbox);
        etPutCode = findViewById(R.id.et_put_code);
        tvGoLogin = findViewById(R.id.tv_go_login);
        tvUse = findViewById(R.id.tv_use);
        tvP = findViewById(R.id.tv_p);
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordStatus();
            }
        });
        ivEyeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordStatusAgain();
            }
        });
        // Submit uses OnNoDoubleClickListener, so a quick second tap does not start a second
        // registration.
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                regist();
            }
        });
        // Going to login just closes this screen, returning to whatever started it without setting
        // a result.
        tvGoLogin.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        tvUse.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                WebViewHelper.intentWebView(mContext, "使用條款", "https://www.consolidation-portal.example/%E4%BD%BF%E7%94%A8%E6%A2%9D%E6%AC%BE");
            }
        });
        tvP.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                WebViewHelper.intentWebView(mContext, "隱私政策", "https://www.consolidation-portal.example/%E9%9A%B1%E7%A7%81%E6%94%BF%E7%AD%96");
            }
        });

    }

    private void regist() {
        // All inputs are trimmed, so a password typed with leading or trailing spaces is validated
        // and sent without them.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String strEmail = et_email.getText().toString().trim();
        String password = etPw.getText().toString().trim();
        String passwordAgain = etPwAgain.getText().toString().trim();
        rec_code = etPutCode.getText().toString().trim();

        // Checks run name, email, phone, password, length, confirmation, match and then the policy
        // checkbox; only the first failing one is reported.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("請填寫用戶名");
            return;
        }
        if (TextUtils.isEmpty(strEmail)) {
            ToastUtil.show("請填寫電子郵箱");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("請填寫手機電話");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("請填寫密碼");
            return;
        }
        // Length is bounded to 6–10 after trimming: "abc12" (5 characters) and "abcdef12345" (11)
        // both get the same message; only the length is checked here, not which characters are
        // used.
        if (password.length() < 6) {
            ToastUtil.show("請填寫6-10位字母或數字密碼");
            return;
        }
        if (password.length() > 10) {
            ToastUtil.show("請填寫6-10位字母或數字密碼");
            return;
        }
        if (TextUtils.isEmpty(passwordAgain)) {
            ToastUtil.show("請填寫確認密碼");
            return;
        }
        // Comparison is exact and case-sensitive on the trimmed strings.
        if (!password.equals(passwordAgain)) {
            ToastUtil.show("密碼與確認密碼填寫不一致，請重新填寫");
            return;
        }
        if (!checkbox.isChecked()) {
            ToastUtil.show("請勾選並閱讀隱私政策");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("email", strEmail);
        map.put("telephone", phone);
        map.put("password", password);
        map.put("rec_code", rec_code);
        map.put("password_confirmation", passwordAgain);

        // The sign covers all six fields under the same keys the request sends, so every value
        // must be final before this line.
        String sign = HexUtils.encrypt(map, mContext);
        UserServerImp.getInstance().register(name, phone, strEmail, password, passwordAgain, rec_code, sign, new LoginBack() {
            @Override
            public void onBack(Object object, String msg) {
                // register signals success by passing null for both object and message; any other
                // combination counts as failure and msg is shown.
                if (object == null && msg == null) {
                    Intent intent = new Intent();
                    // The email is returned in the result intent under the key "email".
                    intent.putExtra("email", strEmail);
                    setResult(RESULT_OK, intent);
                    finish();
                    ToastUtil.showSuccess("註冊成功");
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Visibility flags for the two password fields; both start false, so the first tap on an eye
     * icon reveals the text.
     */
    private boolean mIsShowPassword = false, mIsShowPasswordAgagin = false;

    private void changePasswordStatusAgain() {
        // The assignment flips the flag and the if tests the new value: the first tap sets true
        // and shows plain text, the second sets false and masks it again.
        if (mIsShowPasswordAgagin = !mIsShowPasswordAgagin) {
            ivEyeAgain.setImageResource(R.mipmap.open);
            etPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEyeAgain.setImageResource(R.mipmap.close);
            etPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the transformation changes, the cursor is placed back at the end of the text; this
        // is skipped for empty text, where there is nothing to move past.
        String pwd = etPwAgain.getText().toString();
        if (!pwd.equals("")) {
            etPwAgain.setSelection(pwd.length());
        }
    }

    private void changePasswordStatus() {
        // Same flip-then-test toggle as the confirmation field, applied to the main password field
        // and its eye icon.
        if (mIsShowPassword = !mIsShowPassword) {
            ivEye.setImageResource(R.mipmap.open);
            etPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEye.setImageResource(R.mipmap.close);
            etPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = etPw.getText().toString();
        if (!pwd.equals("")) {
            etPw.setSelection(pwd.length());
        }
    }


}
