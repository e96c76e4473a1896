/*
 * Shows the logged-in customer's account page. It fills in the profile, balance and points from
 * three signed POST requests and turns the other rows into links to other activities or a logout
 * confirmation. initView binds the views, wires pull-to-refresh and the click handlers, and starts
 * all three loads. Each loader returns at once when nobody is logged in, and each loader's
 * callbacks call hideLoading. Bus events, the page becoming visible and a login event re-run some
 * or all of the loaders. onAttach requires the host to implement LastFragmentListener.
 */
package com.easy.take.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.easy.take.R;
import com.easy.take.activity.ApplyActivity;
import com.easy.take.activity.ChangePWDActivity;
import com.easy.take.activity.LoginActivity;
import com.easy.take.activity.PointsRecordActivity;
import com.easy.take.activity.SettingActivity;
import com.easy.take.activity.TopupRecordActivity;
import com.easy.take.activity.UserDataActivity;
import com.easy.take.activity.VersionActivity;
import com.easy.take.activity.WebView2Activity;
import com.easy.take.entity.AmountBean;
import com.easy.take.entity.PointsBean;
import com.easy.take.entity.UserBean;
import com.easy.take.event.ChangeEvent;
import com.easy.take.event.LoginEvent;
import com.easy.take.event.PaySucEvent;
import com.easy.take.event.SucEvent;
import com.easy.take.impl.LastFragmentListener;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleFragment;
import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

public class FourFragment extends BaseTitleFragment {

    /**
     * Set in onAttach from the host context; it stays null until then, and onEvent dereferences it
     * for a ChangeEvent carrying 10.
     */
    LastFragmentListener lastFragmentListener;
    /**
     * tvB shows the balance from getAmountData and tvP the points from getPointsData; getData
     * fills the name, number, phone and email rows; the remaining rows only serve as click
     * targets.
     */
    private TextView tvUserName, tvB, tvUserNum, tvUserPhone, tvUserEmail, tvApply, tvPointsRecord,
            tvOrder, tvMineChangePw, tvAbout, tvFingerprint, tvVersion, tvP, tvEditUser;
    private SmartRefreshLayout refreshLayout;
    /**
     * Replaced with a freshly built dialog on every showLogoutDialog call.
     */
    private UIAlertDialog logoutDialog;
    private ImageView imgHead;

    /**
     * The arguments Bundle is empty, and nothing in this class reads it back.
     */
    public static FourFragment newInstance() {
        Bundle bundle = new Bundle();
        FourFragment fragment = new FourFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_four;
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        // The right-hand title icon is the only way into the logout confirmation on this page.
        titleBarView.setTitleMainText("我的賬戶").setTitleMainTextColor(Color.WHITE)
                .setRightTextDrawable(R.mipmap.logout_icon).
                setOnRightTextClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        showLogoutDialog();
                    }
                })
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        // The header has to be set here, before the user can pull, so the first refresh already
        // uses it.
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));

        tvUserName = mContentView.findViewById(R.id.tv_user_name);
        tvB = mContentView.findViewById(R.id.tv_b);
        tvUserNum = mContentView.findViewById(R.id.tv_user_num);
        tvUserPhone = mContentView.findViewById(R.id.tv_user_phone);
        tvUserEmail = mContentView.findViewById(R.id.tv_user_email);
        tvApply = mContentView.findViewById(R.id.tv_apply);
        tvPointsRecord = mContentView.findViewById(R.id.tv_points_record);
        tvOrder = mContentView.findViewById(R.id.tv_order);
        tvMineChangePw = mContentView.findViewById(R.id.tv_mine_change_pw);
        tvAbout = mContentView.findViewById(R.id.tv_about);
        tvFingerprint = mContentView.findViewById(R.id.tv_fingerprint);
        tvVersion = mContentView.findViewById(R.id.tv_version);
        tvP = mContentView.findViewById(R.id.tv_p);
        tvEditUser = mContentView.findViewById(R.id.tv_edit_user);
        imgHead = mContentView.findViewById(R.id.img_head);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // When nobody is logged in the pull sends nothing and the header is closed at once.
                if (!UserGlobal.getUserImp().isLogin()) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // The three requests run side by side, each calling hideLoading in its own
                // callbacks, so the indicator closes when the first response arrives;
                // finishRefresh runs right after the requests are sent, without waiting for them.
                showLoading();
                getData();
                getAmountData();
                getPointsData();
                refreshLayout.finishRefresh();
            }
        });

        // First load when the view is built; showLoading is not called here, and each loader does
        // nothing if no user is logged in.
        getData();
        getAmountData();
        getPointsData();

        tvMineChangePw.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, ChangePWDActivity.class));
            }
        });

        tvAbout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, WebView2Activity.class);
                // WebView2Activity receives the page address under the extra key "url", so both
                // sides must use that exact key.
                intent.putExtra("url", "https://www.shop-site.example/%E9%97%9C%E6%96%BC%E6%88%91%E5%80%91?app=1");
                startActivity(intent);
            }
        });

        tvFingerprint.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });

        tvVersion.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, VersionActivity.class));
            }
        });

        tvApply.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, ApplyActivity.class));
            }
        });

        tvOrder.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, TopupRecordActivity.class));
            }
        });

        tvPointsRecord.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, PointsRecordActivity.class));
            }
        });

        tvEditUser.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, UserDataActivity.class));
            }
        });
    }

    /**
     * Builds a map holding only customer_id and signs it with HexUtils.encrypt. It then posts the
     * same customer_id plus that sign. The sign covers only what is in the map, so any new request
     * parameter must also go into the map for the sign to include it.
     */
    private void getAmountData() {
        if (!UserGlobal.getUserImp().isLogin())
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        // Concatenating with "" turns the numeric id into text, so an id of 42 is signed and
        // posted as "42".
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        // signature over the posted parameters
        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/amount")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<AmountBean>() {
                    @Override
                    public void onSuccess(AmountBean amountBean) {
                        // 100 is the only code treated as success; any other code shows the
                        // server's msg in a dialog and leaves the previous balance on screen.
                        if (amountBean.getCode() == 100) {
                            // Whatever getAmount returns is displayed through string
                            // concatenation, with no formatting applied.
                            tvB.setText(amountBean.getData().getAmount() + "");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, amountBean.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // errCode and errMsg are not shown; every transport or parse failure shows
                        // the same generic message resource.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, mContext.getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Follows the same sign-then-post pattern as getAmountData against the points path, writing
     * into tvP on code 100.
     */
    private void getPointsData() {
        if (!UserGlobal.getUserImp().isLogin())
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/points")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<PointsBean>() {
                    @Override
                    public void onSuccess(PointsBean pointsBean) {
                        if (pointsBean.getCode() == 100) {
                            tvP.setText(pointsBean.getData().getPoints() + "");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, pointsBean.getMsg());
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
     * Loads the profile with the same signed customer_id request; on code 100 it prefixes id,
     * phone and email with their labels and picks an avatar.
     */
    private void getData() {
        if (!UserGlobal.getUserImp().isLogin())
            return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/profile")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        if (userBean.getCode() == 100) {
                            tvUserNum.setText("會員編號：" + userBean.getData().getId());
                            tvUserPhone.setText("電話號碼：" + userBean.getData().getTelephone());
                            tvUserEmail.setText("電子郵箱：" + userBean.getData().getEmail());
                            tvUserName.setText(userBean.getData().getName());
                            // Only a sex value of 1 selects mine_head_photo; every other value, 0
                            // included, selects woman_heard.
                            if (userBean.getData().getSex() == 1)
                                GlideManager.loadImg(R.mipmap.mine_head_photo, imgHead);
                            else
                                GlideManager.loadImg(R.mipmap.woman_heard, imgHead);
                        } else {
                            // The profile rows keep their previous text when the server answers
                            // with a code other than 100.
                            UIDialogUtils.showUIDialog(mContext, userBean.getMsg());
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

    private void showLogoutDialog() {
        // Because the field is cleared first, the null check below always passes and a new dialog
        // is built each time.
        logoutDialog = null;
        if (logoutDialog == null) {
            logoutDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("退出登錄？")
                    .setNegativeButton("取消", (dialog, which) -> {
                    })
                    .setPositiveButton("確認", (dialog, which) -> {
                        // Logs out locally before opening the login screen, so the loaders see
                        // isLogin false until a new login happens.
                        UserGlobal.getUserImp().logout();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // Started from mContext rather than from the fragment, so result code 1010
                        // is delivered to the host activity's onActivityResult.
                        mContext.startActivityForResult(intent, 1010);
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create()
                    .setDimAmount(0.6f);
        }
        logoutDialog.show();
    }

    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof ChangeEvent) {
            // A ChangeEvent carrying 10 hands control to the host with 1 and loads nothing; any
            // other ChangeEvent number reloads only the profile.
            if (((ChangeEvent) event).getNum() == 10) {
                lastFragmentListener.onLastFragment(1);
            } else {
                getData();
            }
        }
        if (event instanceof LoginEvent) {
            // Only a LoginEvent carrying 1 reloads all three parts; other numbers are ignored.
            if (((LoginEvent) event).getNum() == 1) {
                getData();
                getAmountData();
                getPointsData();
            }
        }
        if (event instanceof SucEvent) {
            // A SucEvent refreshes only the profile; balance and points keep their old values.
            getData();
        }
        if (event instanceof PaySucEvent) {
            // A PaySucEvent carrying 1 also reloads only the profile, not the balance.
            if (((PaySucEvent) event).getNum() == 1) {
                getData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getAmountData();
            getPointsData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws during attach when the host lacks the interface, so once attach succeeds
        // lastFragmentListener is never null.
        if (context instanceof LastFragmentListener) {
            lastFragmentListener = (LastFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements LastFragmentListener");
        }
    }
}
