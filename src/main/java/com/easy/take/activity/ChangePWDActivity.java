/*
 * Changes the signed-in customer's password and then forces a new login. A button tap passes the
 * three text fields to changePwd, which stops on the first empty field or on a mismatch between
 * new and confirmation before sending anything. A valid form posts a signed reset request, and
 * code 100 opens a dialog whose only button turns off the fingerprint preference, logs out and
 * opens the login screen.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.entity.CommentBean;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.widget.ClearEditText;

public class ChangePWDActivity extends BaseTitleActivity {

    /**
     * Field names mirror the changePwd parameters, which shadow them inside that method.
     */
    ClearEditText pwd_old;
    ClearEditText pwd_new, pwd_again;
    TextView tv_btn;
    UIAlertDialog uiDialog;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("修改密碼")//标题
                .setTitleMainTextColor(Color.WHITE)//标题颜色
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary)); //整体背景
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pwd_old = findViewById(R.id.pwd_old);
        pwd_new = findViewById(R.id.pwd_new);
        pwd_again = findViewById(R.id.pwd_again);
        tv_btn = findViewById(R.id.tv_btn);

        tv_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Text is read at tap time with no trimming, so surrounding spaces are checked and
                // sent as typed.
                changePwd(pwd_old.getText().toString(), pwd_new.getText().toString(),
                        pwd_again.getText().toString());
            }
        });
    }

    /**
     * Checks run in order: old, new and confirmation must each be non-empty, then new must equal
     * confirmation; for example "abc" against "abd" shows the mismatch dialog and no request is
     * sent.
     */
    private void changePwd(String pwd_old, String pwd_new, String pwd_again) {
        if (TextUtils.isEmpty(pwd_old)) {
            UIDialogUtils.showUIDialog(mContext, "舊密碼輸入不能為空");
            return;
        }
        if (TextUtils.isEmpty(pwd_new)) {
            UIDialogUtils.showUIDialog(mContext, "新密碼輸入不能為空");
            return;
        }
        if (TextUtils.isEmpty(pwd_again)) {
            UIDialogUtils.showUIDialog(mContext, "確認密碼不能為空");
            return;
        }
        if (!pwd_new.equals(pwd_again)) {
            UIDialogUtils.showUIDialog(mContext, "新密碼與確認密碼不一致，請重新輸入");
            return;
        }
        // The loading view starts only after validation passes and is closed in both callbacks.
        showLoading();
        Map<String, String> mapKey = new HashMap<>();
        mapKey.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        mapKey.put("old_password", pwd_old);
        mapKey.put("password", pwd_new);
        mapKey.put("password_confirmation", pwd_again);
        // The sign covers all four values that are sent, and is then added to the request as the
        // "sign" parameter.
        String key = HexUtils.encrypt(mapKey, mContext);

        PostRequest request = ViseHttp.POST("/api/V3/resetPassword").addParam("sign", key)
                .addParam("old_password", pwd_old).addParam("password", pwd_new)
                .addParam("password_confirmation", pwd_again)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");

        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // Only code 100 counts as success; any other code shows the server's message and
                // leaves the user logged in.
                if (data.getCode() == 100) {
                    showuiDialog();
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Builds a dialog that cannot be dismissed without its confirm button.
     */
    private void showuiDialog() {
        uiDialog = null;
        if (uiDialog == null) {
            // Touching outside the dialog and back are disabled, and the only button logs the user out. Once
            // the password has changed, the user cannot stay in the current session.
            uiDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("修改成功")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Fingerprint login is switched off before logout, so the next login
                            // needs the new password.
                            PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state",
                                    false);
                            UserGlobal.getUserImp().logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            // Only this screen is finished here; other screens on the back stack
                            // are left as they are.
                            mContext.finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)//内容字体颜色
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))//取消按钮字体颜色
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)//确认按钮颜色资源文件
                    .create();
            // Sets how dark the background behind the dialog becomes, from 0 for none to 1 for
            // fully dark.
            uiDialog.setDimAmount(0.6f);
            uiDialog.setCancelable(false);
        }
        uiDialog.show();
    }
}
