/*
 * Home screen fragment: it builds a title bar with a logo, a WhatsApp shortcut and a message
 * shortcut, then wires ten tiles that each open another activity. Seven of those tiles first check
 * login and send a logged-out user to LoginActivity instead. When the view is built, and again on
 * each pull-to-refresh, it posts two signed requests: one returns a notice text and a WhatsApp
 * number, the other returns banner image URLs. getData keeps the number in a field and in
 * preferences, and the WhatsApp shortcut fetches again while the number is still empty.
 */
package com.easy.take.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.activity.AddressActivity;
import com.easy.take.activity.CargoStatusActivity;
import com.easy.take.activity.ClaimActivity;
import com.easy.take.activity.DocumentPdfActivity;
import com.easy.take.activity.FreightTrialActivity;
import com.easy.take.activity.LoginActivity;
import com.easy.take.activity.MergeGoodsActivity;
import com.easy.take.activity.MessageActivity;
import com.easy.take.activity.PaymentAndRecordsActivity;
import com.easy.take.activity.PickUpStationActivity;
import com.easy.take.activity.TeachingActivity;
import com.easy.take.activity.TransferStationAddressActivity;
import com.easy.take.activity.WaybillActivity;
import com.easy.take.entity.BannerBean;
import com.easy.take.entity.HomeMsgBean;
import com.easy.take.impl.FragmentListener;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.GlideImageLoader;
import com.easy.take.utils.GoWhatsAppUtils;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.HashMap;
import java.util.List;

import tech.alsanex.commoncore.base.BaseTitleFragment;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * BaseTitleFragment receives the layout id, the title bar setup and the view setup through the
 * overrides below.
 */
public class SecondFragment extends BaseTitleFragment {

    private TextView tvTearch;
    private TextView tvWaybill;
    private RelativeLayout rlStep5;
    private RelativeLayout rlMerge;
    private RelativeLayout rlCargoStatus;
    private SmartRefreshLayout refreshLayout;
    private Banner mBanner;
    /**
     * Set in onAttach, which throws if the host is not a FragmentListener, so the field is
     * non-null once the fragment is attached.
     */
    private FragmentListener mFragmentListener;
    private TextView tvPdf;
    private RelativeLayout rlTransfer;
    private TextView tvTip;
    private RelativeLayout rlClaim;
    private TextView tvAddress;
    private TextView tvPickUp;
    private TextView tv_freight_trial;
    /**
     * Stays empty until getData gets a response with code 100. While it is empty, the WhatsApp
     * shortcut starts a new fetch instead of opening a chat.
     */
    String whatsapp_number = "";

    @Override
    public int getContentLayout() {
        return R.layout.fragment_second;
    }


    @Override
    public void setTitleBar(TitleBarView titleBar) {

        // The bounds must be set by hand because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
        Drawable dtxt = getResources().getDrawable(R.mipmap.home_logo);
        dtxt.setBounds(0, 0, dtxt.getIntrinsicWidth(), dtxt.getIntrinsicHeight());
        // This TextView is given no text. It only shows the logo as its left drawable and is added
        // to the title bar's centre layout.
        TextView textView = new TextView(mContext);
        textView.setCompoundDrawables(dtxt, null, null, null);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(5, 10, 5, 10);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(15);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setCompoundDrawablePadding(10);
        titleBar.getLinearLayout(Gravity.CENTER).addView(textView);


        // If the number is known, the chat opens. Otherwise getData runs, and the user must tap
        // again after it succeeds, because the click does not wait for the response.
        titleBar.setLeftTextDrawable(getResources().getDrawable(R.mipmap.whatsapp)).setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!TextUtils.isEmpty(whatsapp_number)) {
                    GoWhatsAppUtils.go2WhatsApp(mContext, whatsapp_number);
                } else {
                    getData();
                }
            }
        });

        titleBar.setTextColor(Color.WHITE).setRightTextDrawable(getResources().getDrawable(R.mipmap.home_message_icon));
        titleBar.setOnRightTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A logged-out tap on the message icon does nothing at all, unlike the tiles
                // below, which redirect to LoginActivity.
                if (!UserGlobal.getUserImp().isLogin()) {
                    return;
                }
                Intent intent = new Intent(mContext, MessageActivity.class);
                // The message screen receives an empty "type" extra here.
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });


    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTearch = mContentView.findViewById(R.id.tv_tearch);
        tvWaybill = mContentView.findViewById(R.id.tv_waybill);
        rlStep5 = mContentView.findViewById(R.id.rl_step5);
        rlMerge = mContentView.findViewById(R.id.rl_merge);
        rlCargoStatus = mContentView.findViewById(R.id.rl_cargo_status);
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mBanner = mContentView.findViewById(R.id.banner);
        tvPdf = mContentView.findViewById(R.id.tv_pdf);
        // The refresh header must be attached before the pull gesture can show its animation.
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));

        rlTransfer = mContentView.findViewById(R.id.rl_transfer);
        tvTip = mContentView.findViewById(R.id.tv_tip);
        rlClaim = mContentView.findViewById(R.id.rl_claim);
        tvAddress = mContentView.findViewById(R.id.tv_address);
        tvPickUp = mContentView.findViewById(R.id.tv_pick_up);
        tv_freight_trial = mContentView.findViewById(R.id.tv_freight_trial);
        // The document screen opens without a login check.
        tvPdf.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DocumentPdfActivity.class);
                startActivity(intent);
            }
        });
        // Gated tiles all follow this pattern: a logged-out user goes to LoginActivity and the
        // early return skips the target screen, so after logging in the tile has to be tapped
        // again.
        rlTransfer.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, TransferStationAddressActivity.class));
            }
        });
        // The teaching screen is reachable without login.
        tvTearch.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, TeachingActivity.class));
            }
        });
        rlClaim.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, ClaimActivity.class));

            }
        });
        // There is no login check here. The station screen is started for a result with request
        // code 128 and the string extra "type" set to "0".
        tvPickUp.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, PickUpStationActivity.class);
                intent.putExtra("type", "0");
                startActivityForResult(intent, 128);
            }
        });
        tvAddress.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, AddressActivity.class));
            }
        });
        // Freight trial is gated on login like the other account screens.
        tv_freight_trial.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, FreightTrialActivity.class));

            }
        });
        rlCargoStatus.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Both extras are passed as strings, "1" for index and "2" for type, rather than
                // as ints.
                Intent intent = new Intent(mContext, CargoStatusActivity.class);
                intent.putExtra("index", "1");
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
        rlMerge.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, MergeGoodsActivity.class));
            }
        });

        tvWaybill.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, WaybillActivity.class));
            }
        });
        rlStep5.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!UserGlobal.getUserImp().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, PaymentAndRecordsActivity.class));
            }
        });
        // finishRefresh runs right after the two requests are sent, so the pull header closes
        // before any response arrives. The loading indicator from getData covers the wait.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                getBannerData();
                refreshLayout.finishRefresh();
            }

        });
        // The first load fires both requests as soon as the views are wired, so the notice, the
        // WhatsApp number and the banners load without a pull.
        getData();
        getBannerData();

    }


    /**
     * Runs on each successful banner response. It resets the loader, images and animation and then
     * calls start, so a refresh replaces the old images. Slides auto-advance every 4000 ms.
     */
    private void upBanner(List<String> banners) {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(banners);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.setDelayTime(4000);
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(6);
        mBanner.setVisibility(View.VISIBLE);
        mBanner.start();


    }

    /**
     * Shows the loading indicator, signs an empty parameter map with HexUtils.encrypt and posts
     * only that "sign" value. Both the success and the failure callbacks hide the indicator. A
     * failed request changes nothing on screen.
     */
    private void getData() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/notice")
                .addParam("sign", sign);
        postRequest.request(new ACallback<HomeMsgBean>() {
            @Override
            public void onSuccess(HomeMsgBean data) {
                // Code 100 is the success value checked by both requests in this class. Any other
                // code shows the server's message in a dialog.
                if (data.getCode() == 100) {
                    tvTip.setText(data.getData().getNotice());
                    whatsapp_number = data.getData().getWhatsapp_number();

                    // These keys persist the number and the WhatsApp notice, so the values remain
                    // in preferences after this fragment is gone.
                    PreferencesUtil.putString(mContext, "whatsapp_number", whatsapp_number);
                    PreferencesUtil.putString(mContext, "whatsapp_notice", data.getData().getWhatsapp_notice());

                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();

            }
        });

    }

    /**
     * Posts a signed request in the same way as getData but does not call showLoading. Both
     * callbacks still call hideLoading, so when both requests are in flight, whichever finishes
     * first hides the indicator.
     */
    private void getBannerData() {

        HashMap<String, String> params = new HashMap<>();
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/banner")
                .addParam("sign", sign);
        postRequest.request(new ACallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean data) {
                if (data.getCode() == 100) {
                    // The response body is a list of image URL strings, which is handed straight
                    // to upBanner for GlideImageLoader.
                    upBanner(data.getData());

                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();

            }
        });


    }

    /**
     * The host must implement FragmentListener. Attaching this fragment to any other context
     * throws IllegalArgumentException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            mFragmentListener = (FragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements FragmentListener");
        }
    }
}
