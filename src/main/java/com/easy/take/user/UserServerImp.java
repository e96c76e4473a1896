package com.easy.take.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.easy.take.R;
import com.google.gson.Gson;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import tech.alsanex.commoncore.basecomponent.empty_service.DefaultFragment;
import tech.alsanex.commoncore.basecomponent.service.ILoginService;
import tech.alsanex.commoncore.event.LoginChangeEvent;
import tech.alsanex.commoncore.user.CurrentUser;
import tech.alsanex.commoncore.utils.Utils;

/**
 * 用戶登入服務: 登入、註冊, 當前用戶保存在本地, 重啟後仍然登入
 */
public class UserServerImp implements ILoginService {

    private static final String PREF = "user", KEY_USER = "current_user";
    private static UserServerImp sInstance;
    private final Context mContext;
    private CurrentUser mUser;

    private UserServerImp(Context context) {
        mContext = context.getApplicationContext();
        mUser = new Gson().fromJson(prefs().getString(KEY_USER, null), CurrentUser.class);
    }

    public static synchronized UserServerImp getInstance() {
        if (sInstance == null) sInstance = new UserServerImp(Utils.getApp());
        return sInstance;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * 登入: 成功時保存用戶並回傳 (data, "100"), 否則回傳錯誤信息
     */
    public void login(String email, String password, String sign, final LoginBack back) {
        ViseHttp.POST("/api/V3/login").addParam("email", email).addParam("password", password).addParam("sign", sign)
                .request(new ACallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        if (bean.code == 100 && bean.data != null) {
                            mUser = bean.data;
                            prefs().edit().putString(KEY_USER, new Gson().toJson(mUser)).apply();
                            BusManager.getBus().post(new LoginChangeEvent(true));
                            back.onBack(bean.data, "100");
                        } else {
                            back.onBack(null, bean.msg);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        back.onBack(null, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * 註冊: 成功時回傳 (null, null), 否則回傳錯誤信息
     */
    public void register(String name, String telephone, String email, String password, String passwordConfirmation,
                         String recCode, String sign, final LoginBack back) {
        ViseHttp.POST("/api/V3/register").addParam("name", name).addParam("telephone", telephone).addParam("email", email)
                .addParam("password", password).addParam("password_confirmation", passwordConfirmation)
                .addParam("rec_code", recCode).addParam("sign", sign)
                .request(new ACallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        back.onBack(null, bean.code == 100 ? null : bean.msg);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        back.onBack(null, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * 當前用戶; 未登入時為空用戶 (所有欄位為 null), 以便訪客瀏覽公開列表
     */
    @Override
    public CurrentUser getCurrentUser() {
        return mUser == null ? new CurrentUser() : mUser;
    }

    @Override
    public boolean isLogin() {
        return mUser != null;
    }

    @Override
    public void logout() {
        mUser = null;
        prefs().edit().remove(KEY_USER).apply();
        ViseHttp.CONFIG().globalHeaders(null);
        BusManager.getBus().post(new LoginChangeEvent(false));
    }

    @Override
    public Fragment newUserFragment(Bundle args) {
        return DefaultFragment.newInstance();
    }

    /**
     * 登入/註冊的回應
     */
    static class LoginBean {
        int code;
        String msg;
        CurrentUser data;
    }
}
