/*
 * Builds the "我的" (mine) page for the signed-in user. initView binds the views, restores the
 * fingerprint switch from preferences and, only when a user is logged in, calls getData, which
 * posts the account request and writes the name and phone into the header. Pull-to-refresh, the
 * edit screen's result (request code 22) and any ChangeEvent whose num is not 10 all call getData
 * again. onClick sends each row to an activity, a web page or the logout dialog. The host activity
 * must implement LastFragmentListener: onAttach enforces this, and onEvent relies on it.
 */
package com.easy.take.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.activity.AddressActivity;
import com.easy.take.activity.ChangePWDActivity;
import com.easy.take.activity.ContactActivity;
import com.easy.take.activity.EditUserDataActivity;
import com.easy.take.activity.LoginActivity;
import com.easy.take.activity.MessageActivity;
import com.easy.take.activity.SettingActivity;
import com.easy.take.api.RequestParamsUtils;
import com.easy.take.entity.UserDataBean;
import com.easy.take.event.ChangeEvent;
import com.easy.take.impl.LastFragmentListener;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.easy.take.utils.WebViewHelper;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleFragment;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;
import tech.alsanex.commoncore.widget.CircleImageView;

/**
 * Info:我的
 */

public class LastFragment extends BaseTitleFragment implements View.OnClickListener {

    private TextView tv_user_phone;
    private CircleImageView imgHead;
    private Switch switchDefault;
    private TextView tv_mine_change_pw;
    private LinearLayout llMineLogout;
    private LinearLayout ll_setting;
    private TextView tvUserName;
    private SmartRefreshLayout smartLayoutRootFastLib;
    /**
     * Page addresses for the order list and the wishlist; onClick appends the current user's
     * customer_id before passing them to WebViewHelper.
     */
    String orderUrl = "https://www.shop.example/index.php?route=account/order&app=1&customer_id=";
    String wishlistUrl = "https://www.shop.example/index.php?route=account/wishlist&app=1&customer_id=";

    private UIAlertDialog logoutDialog;
    private ImageView imgEdit;
    private TextView tv_order;
    private LinearLayout llMineContact;
    private TextView tvCollect;
    private TextView tvAddresd;

    /**
     * The right-hand text slot holds the message icon and opens MessageActivity. Taps go through
     * OnNoDoubleClickListener, so the handler is onNoDoubleClick rather than onClick.
     */
    @Override
    public void setTitleBar(TitleBarView titleBarView) {

        titleBarView.setLeftText("我的").setTextColor(Color.WHITE).setRightTextDrawable(getResources().getDrawable(R.mipmap.news_mine)).setOnRightTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, MessageActivity.class));
            }
        }).setBackgroundColor(Color.parseColor("#BE1ECE"));

    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_last;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_user_phone = mContentView.findViewById(R.id.tv_user_phone);
        imgHead = mContentView.findViewById(R.id.img_head);
        switchDefault = mContentView.findViewById(R.id.switch_default);
        ll_setting = mContentView.findViewById(R.id.ll_setting);
        tvUserName = mContentView.findViewById(R.id.tv_user_name);
        //我的訂單
        tv_order = mContentView.findViewById(R.id.tv_my_order);
        //联系我们
        llMineContact = mContentView.findViewById(R.id.ll_mine_contact);
        //修改密码
        tv_mine_change_pw = mContentView.findViewById(R.id.tv_mine_change_pw);
        //退出登录
        llMineLogout = mContentView.findViewById(R.id.ll_mine_logout);
        //编辑资料
        imgEdit = mContentView.findViewById(R.id.img_edit);
        //我的收藏
        tvCollect = mContentView.findViewById(R.id.tv_collect);
        tvAddresd = mContentView.findViewById(R.id.tv_address);

        // The pull-to-refresh container wraps the page. Its header is replaced with a
        // BezierCircleHeader built from mContext.
        smartLayoutRootFastLib = (SmartRefreshLayout) mContentView.findViewById(R.id.smartLayout_rootFastLib);
        smartLayoutRootFastLib.setRefreshHeader(new BezierCircleHeader(mContext));
        // Skipped when nobody is logged in, because getData reads the token and customer_id from
        // the current user.
        if (UserGlobal.getUserImp().isLogin()) {
            getData();
        }
        // finishRefresh is called right after getData starts its asynchronous request. The spinner
        // therefore closes without waiting for the response, and getData's own loading view covers
        // the wait.
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        // The stored state is set before the listener is attached. Restoring it therefore does not
        // run updateFingerprintState or write the preference again.
        switchDefault.setChecked(PreferencesUtil.getBoolean(mContext, "pref_fingerprint_state"));
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateFingerprintState(isChecked);
            }
        });

        imgEdit.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvAddresd.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        llMineContact.setOnClickListener(this);
        tv_mine_change_pw.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        llMineLogout.setOnClickListener(this);
    }

    /**
     * Posts the common params plus the current user's token and customer_id. Only a response with
     * status 1 and non-null data updates the name and the "賬號：" phone line. Any other success
     * leaves the views unchanged. Loading is hidden on both paths, and a failure also shows the
     * generic failure dialog.
     */
    private void getData() {
        showLoading();
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!getAccount$#!");
        ViseHttp.POST("/api/V3/account/getAccount.php")
                .addParams(commonParams)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .request(new ACallback<UserDataBean>() {
                    @Override
                    public void onSuccess(UserDataBean data) {
                        if (data.getStatus() == 1) {
                            if (data.getData() != null) {
                                tvUserName.setText(data.getData().getName());
                                tv_user_phone.setText("賬號：" + data.getData().getTelephone());
                            }

                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Turning the switch on is kept only when the device has fingerprint hardware and at least one
     * enrolled fingerprint; only then is true saved. Turning it off always saves false.
     */
    private void updateFingerprintState(boolean isChecked) {
        if (isChecked) {
            // FingerprintManager and FINGERPRINT_SERVICE exist only from API 23 (Android 6.0), so
            // older systems stop here before touching them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用的了指纹识别
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null) {
                // setChecked(false) while the switch is on fires the change listener again with
                // false. That nested call runs the else branch, which saves false, so every
                // rejected path ends with the preference off.
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            boolean isHardwareDetected = fingerprintManager.isHardwareDetected();
            if (!isHardwareDetected) {//判断硬件是否支持指纹识别
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            if (fingerprintManager.hasEnrolledFingerprints()) {//设备是否已经录入指纹
                // The switch is already on here, so this setChecked does not fire the listener
                // again.
                switchDefault.setChecked(true);
                PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", true);
            } else {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_no));
            }
        } else {
            switchDefault.setChecked(false);
            PreferencesUtil.putBoolean(mContext, "pref_fingerprint_state", false);
        }
    }

    /**
     * Dispatches by view id. Each id matches one of the views that initView registered with this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                startActivity(new Intent(mContext, AddressActivity.class));
                break;
            case R.id.tv_collect:
                WebViewHelper.intentWebView(mContext, "我的收藏", wishlistUrl + UserGlobal.getUserImp().getCurrentUser().customer_id);
                break;
            // Request code 22 is the value onActivityResult checks to reload the account data
            // after editing.
            case R.id.img_edit:
                //修改信息
                startActivityForResult(new Intent(mContext, EditUserDataActivity.class), 22);
                break;
            case R.id.tv_my_order:

                WebViewHelper.intentWebView(mContext, "我的訂單", orderUrl + UserGlobal.getUserImp().getCurrentUser().customer_id);
                break;
            case R.id.ll_mine_contact:
                startActivity(new Intent(mContext, ContactActivity.class));
                break;
            case R.id.tv_mine_change_pw:
                startActivity(new Intent(mContext, ChangePWDActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.ll_mine_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on every call because the field is reset to null first. Confirming
     * logs the user out and opens LoginActivity; cancelling does nothing extra.
     */
    private void showLogoutDialog() {
        logoutDialog = null;
        if (null == logoutDialog) {
            logoutDialog = new UIAlertDialog
                    .DividerIOSBuilder(mContext)
                    .setMessage("退出登錄？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserGlobal.getUserImp().logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // The request is started on mContext with code 1010. This fragment's
                            // onActivityResult only handles 22.
                            mContext.startActivityForResult(intent, 1010);
                        }
                    }).setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create()
                    .setDimAmount(0.6f);
        }
        logoutDialog.show();
    }

    /**
     * resultCode is not checked. Any return from the edit screen that carries a data Intent
     * triggers a reload, and a return without one does not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && data != null) {
            getData();
        }
    }

    /**
     * Only ChangeEvent is handled. For example, num 10 asks the host to switch via
     * onLastFragment(1), while any other num such as 3 reloads the account data.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof ChangeEvent) {
            int num = ((ChangeEvent) event).getNum();
            if (num == 10) {
                lastFragmentListener.onLastFragment(1);
            } else {
                getData();
            }

        }

    }


    LastFragmentListener lastFragmentListener;

    /**
     * A host that does not implement LastFragmentListener fails here at attach time. This
     * guarantees lastFragmentListener is set before onEvent can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LastFragmentListener) {
            lastFragmentListener = (LastFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements LastFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
