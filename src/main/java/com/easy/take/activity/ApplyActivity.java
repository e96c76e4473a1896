/*
 * Drives a top-up screen where the user picks or types an amount and chooses a payment method,
 * then submits the order. initView builds both lists through showRv, loads payment methods and the
 * balance, and wires the text watcher that turns a typed amount into a coin preview. upData posts
 * the order; for payment method "7" it continues into alipayCheck, which runs the Alipay SDK on a
 * worker thread and hands the result to mHandler on the UI thread. The fields sel, total and
 * payment_method are shared between the click listeners, the text watcher and upData, and every
 * request signs the same fields it sends.
 */
package com.easy.take.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.AddTopupBean;
import com.easy.take.entity.AlipayCheckBean;
import com.easy.take.entity.AmountBean;
import com.easy.take.entity.ApplyPriceBean;
import com.easy.take.entity.PayResult;
import com.easy.take.entity.PaymentMethodBean;
import com.easy.take.popup.TipPopup;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;
import tech.alsanex.commoncore.widget.ClearEditText;

/**
 * 充值申领
 */
public class ApplyActivity extends BaseTitleActivity {

    /**
     * Pull-to-refresh container; its listener re-runs both fetches.
     */
    private SmartRefreshLayout smartLayout;
    /**
     * The amount input; its trimmed text is exactly what upData sends as "amount", whether typed
     * or filled in by a preset tap.
     */
    private ClearEditText etPrice;
    private RecyclerView rvApplyPrice, rvApplyType;
    private TextView tvBtn, tvAmount;
    /**
     * tvTip0 is the default hint, tvTip1 replaces it for amounts under 100, and tvTipTxt inside
     * llTip2 shows the coin preview.
     */
    private TextView tvTip0, tvTip1, tvTipTxt;

    /**
     * Fixed preset amounts shown in the grid; the sel field indexes into this list.
     */
    private ArrayList<ApplyPriceBean> applyPriceBeans = new ArrayList<>();
    private CommonAdapter<ApplyPriceBean> mApplyPriceAdapter;

    private LinearLayout llTip2;


    @Override
    public void setTitleBar(TitleBarView mTitleBarView) {
        mTitleBarView.setTitleMainText("充值").setTitleMainTextColor(Color.WHITE);

        // The back arrow closes the screen.
        mTitleBarView.setLeftTextDrawable(R.mipmap.back_white).setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        })
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_apply;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayout = findViewById(R.id.smartLayout);
        etPrice = findViewById(R.id.et_price);
        rvApplyPrice = findViewById(R.id.rv_apply_price);
        rvApplyType = findViewById(R.id.rv_apply_type);
        tvBtn = findViewById(R.id.tv_btn);
        tvAmount = findViewById(R.id.tv_amount);
        tvTip0 = findViewById(R.id.tv_tip_0);
        tvTip1 = findViewById(R.id.tv_tip_1);
        llTip2 = findViewById(R.id.ll_tip_2);
        tvTipTxt = findViewById(R.id.tv_tip_txt);

        // Start in the same tip state the text watcher sets for empty input.
        llTip2.setVisibility(View.GONE);
        tvTip0.setVisibility(View.VISIBLE);
        tvTip1.setVisibility(View.GONE);

        smartLayout.setRefreshHeader(new BezierCircleHeader(mContext));


        // Each preset's second value follows the bonus rule used for typed input, 5 extra coins
        // per full 100: 300 gives floor(300/100)=3, so 300+3*5=315.
        applyPriceBeans.add(new ApplyPriceBean("100", "105", false));
        applyPriceBeans.add(new ApplyPriceBean("200", "210", false));
        applyPriceBeans.add(new ApplyPriceBean("300", "315", false));
        applyPriceBeans.add(new ApplyPriceBean("400", "420", false));
        applyPriceBeans.add(new ApplyPriceBean("500", "525", false));
        applyPriceBeans.add(new ApplyPriceBean("600", "630", false));


        // showRv must come before getData, because getData's success callback notifies mAdapter,
        // which showRv creates.
        showRv();


        getData();
        getAmountData();


        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both fetches run again, but finishRefresh is called at once rather than after
                // their responses arrive.
                getData();
                getAmountData();
                smartLayout.finishRefresh();
            }
        });

        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                upData();
            }
        });


        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit drops the preset highlight, so a typed value and a highlighted preset
                // never disagree; a preset tap sets sel only after its own setText, so its
                // highlight is kept.
                if (sel != -1) {
                    applyPriceBeans.get(sel).setSel(false);
                    sel = -1;
                    mApplyPriceAdapter.notifyDataSetChanged();
                }
                // Empty input resets total to 0 and shows only the default hint.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    total = 0;
                    tvTip0.setVisibility(View.VISIBLE);
                    tvTip1.setVisibility(View.GONE);
                    llTip2.setVisibility(View.GONE);
                } else {
                    // Amounts under 100 show tvTip1 and hide the coin preview; a lone "." reads as 0.
                    total = Double.valueOf("0" + s.toString().trim());

                    if (total < 100) {
                        tvTip0.setVisibility(View.GONE);
                        tvTip1.setVisibility(View.VISIBLE);
                        llTip2.setVisibility(View.GONE);
                    } else {
                        tvTip0.setVisibility(View.VISIBLE);
                        tvTip1.setVisibility(View.GONE);
                        llTip2.setVisibility(View.VISIBLE);

                        // Worked example: typing 250 gives bi = floor(2.5) = 2, so b = 250 + 2*5 =
                        // 260 coins shown in the preview.
                        double bi = Math.floor(total / 100);

                        double b = total + bi * 5;

                        tvTipTxt.setText("實際獲得 " + DataUtils.getAmountValue(b) + " 易取幣");
                    }

                }


            }
        });


    }

    /**
     * Checks that an amount and a payment method are present, then signs and posts the top-up
     * order; the response decides whether the Alipay flow follows.
     */
    private void upData() {
        String price = etPrice.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            UIDialogUtils.showUIDialog(mContext, "請輸入充值金額");
            return;
        }

        // payment_method stays empty until a row in the payment list is tapped.
        if (TextUtils.isEmpty(payment_method)) {
            UIDialogUtils.showUIDialog(mContext, "請選擇支付方式");
            return;
        }


        showLoading();


        // The signed map must hold the same keys and values as the posted params below; adding or
        // changing a param without updating the map makes the sign cover different data.
        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("amount", price);
        map.put("payment_method", payment_method);

        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/topup/add")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("amount", price)
                .addParam("payment_method", payment_method)
                .request(new ACallback<AddTopupBean>() {
                    @Override
                    public void onSuccess(AddTopupBean data) {
                        if (data.getCode() == 100) {

                            // Only method "7" continues into alipayCheck with the new top-up id;
                            // every other method shows a TipPopup with an empty message.
                            if (payment_method.equals("7")) {
                                alipayCheck(data.getData().getId());
                            } else {
                                new XPopup.Builder(mContext)
                                        .moveUpToKeyboard(false)
                                        .asCustom(new TipPopup(mContext, ""))
                                        .show();
                            }

                        } else {
                            // A non-100 code shows the server's message instead.
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        // Loading is hidden on success and on a server error; alipayCheck shows it
                        // again if it runs.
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
     * Asks the server for the payment string of the given top-up id, then passes that string to
     * the Alipay SDK on a separate thread.
     */
    private void alipayCheck(Integer id) {

        showLoading();


        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("id", "" + id);
        // The "ip" field carries the device's ANDROID_ID; the same value goes into the signed map
        // and the request.
        map.put("ip", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/topup/alipayCheck")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("id", "" + id)
                .addParam("ip", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .request(new ACallback<AlipayCheckBean>() {
                    @Override
                    public void onSuccess(AlipayCheckBean data) {
                        if (data.getCode() == 100) {

                            // payV2 blocks until the payment UI finishes, so it runs off the main
                            // thread; its second argument asks the SDK to show its own loading
                            // view.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ApplyActivity.this);
                                    Map<String, String> result = alipay.payV2(data.getData().getPay_info(), true);

                                    // The result map is moved back to the UI thread and then
                                    // queued on mHandler, so handleMessage builds dialogs on the
                                    // main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {


                                            hideLoading();

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    });


                                }
                            };

                            // 在子线程中调用支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        // Runs right after the payment thread starts, not when payment ends; the
                        // worker's UI-thread callback calls hideLoading again.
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
     * Message tag that handleMessage uses to recognise a payment result.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult reads the status and result text out of the SDK's result map.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {


                        // Both outcomes open TopupRecordActivity when the dialog button is
                        // pressed; only the message differs.
                        UIDialogUtils.showCommonDialog1Btn(mContext, "支付成功", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext, TopupRecordActivity.class));
                            }
                        }).show();

                    } else {
                        UIDialogUtils.showCommonDialog1Btn(mContext, "未完成支付，請使用其他支付方式", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext, TopupRecordActivity.class));
                            }
                        }).show();
                    }
                    hideLoading();

                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Loads payment methods into mList, the list that mAdapter shows; shows loading while the
     * request runs.
     */
    private void getData() {

        showLoading();

        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);

        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/paymentMethod")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<PaymentMethodBean>() {
                    @Override
                    public void onSuccess(PaymentMethodBean data) {

                        if (data.getCode() == 100) {

                            // Clearing and refilling keeps the same list instance that mAdapter
                            // was built with; assigning a new list would leave the adapter showing
                            // the old one.
                            mList.clear();
                            mList.addAll(data.getData());

                            // Entries whose id is 6 are removed so they are not offered.
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getId() == 6) {
                                    mList.remove(i);
                                }
                            }


                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Server errors here show as a toast, while the other requests use a
                            // dialog.
                            ToastUtil.show(data.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                        hideLoading();
                    }
                });


    }

    /**
     * Shows the user's balance; it returns at once when no user is logged in, so nothing is
     * requested then.
     */
    private void getAmountData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);

        String sign = HexUtils.encrypt(map, mContext);

        ViseHttp.POST("/api/V3/amount")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<AmountBean>() {
                    @Override
                    public void onSuccess(AmountBean data) {

                        if (data.getCode() == 100) {

                            // The balance text is replaced with the server's amount only on code
                            // 100.
                            tvAmount.setText("" + data.getData().getAmount());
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
     * Adapter for the payment-method list; it reads mList directly.
     */
    private CommonAdapter<PaymentMethodBean.DataBean> mAdapter;
    private ArrayList<PaymentMethodBean.DataBean> mList = new ArrayList<>();
    /**
     * Payment method id as a string, empty until a row is tapped; upData refuses to submit while
     * it is empty.
     */
    String payment_method = "";
    /**
     * Index of the highlighted preset in applyPriceBeans, or -1 when none is highlighted.
     */
    int sel = -1;

    /**
     * Last amount parsed from the input, 0 when the input is empty.
     */
    double total = 0;

    /**
     * Builds the three-column preset grid and the vertical payment-method list; both adapters
     * rebind whole lists on notifyDataSetChanged.
     */
    private void showRv() {
        rvApplyPrice.setLayoutManager(new GridLayoutManager(mContext, 3));//使用3列grid布局
        rvApplyPrice.setItemAnimator(new DefaultItemAnimator());
        mApplyPriceAdapter = new CommonAdapter<ApplyPriceBean>(mContext, R.layout.item_loan_value, applyPriceBeans) {

            @Override
            protected void convert(ViewHolder holder, ApplyPriceBean item, int position) {
                holder.setText(R.id.tv_b, item.getB() + " 幣");
                holder.setText(R.id.tv_price, item.getPrice());

                // A selected preset gets the filled background and white text; others use the grey
                // background and theme colours.
                holder.setBackgroundRes(R.id.ll_item, item.isSel() ? R.drawable.bg_common_submit_btn_r5 : R.drawable.bg_gary_r5);
                holder.setTextColor(R.id.tv_b, item.isSel() ? Color.WHITE : ContextCompat.getColor(mContext, R.color.text_content));
                holder.setTextColor(R.id.tv_price, item.isSel() ? Color.WHITE : ContextCompat.getColor(mContext, R.color.colorPrimary));

                holder.setTextColor(R.id.tv_i, item.isSel() ? Color.WHITE : ContextCompat.getColor(mContext, R.color.colorPrimary));


                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Marks only the tapped position as selected.
                        for (int i = 0; i < applyPriceBeans.size(); i++) {
                            applyPriceBeans.get(i).setSel(position == i);
                            mApplyPriceAdapter.notifyDataSetChanged();
                        }

                        // This triggers afterTextChanged, which clears sel and updates the tips.
                        // sel is cleared before and set only after this call so that the new
                        // selection survives, also when the same preset is tapped again.
                        sel = -1;
                        etPrice.setText(item.getPrice());

                        sel = position;

                        // The preview takes the preset's stored coin value instead of computing it
                        // from the amount.
                        tvTipTxt.setText("實際獲得 " + DataUtils.getAmountValue(item.getB()) + " 易取幣");

                        // Shown explicitly so the preview appears whatever state afterTextChanged
                        // left.
                        llTip2.setVisibility(View.VISIBLE);


                    }
                });


            }
        };
        rvApplyPrice.setAdapter(mApplyPriceAdapter);
        mApplyPriceAdapter.notifyDataSetChanged();


        rvApplyType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvApplyType.setItemAnimator(new DefaultItemAnimator());
        // Bound to mList, so getData's clear and addAll are what this list shows.
        mAdapter = new CommonAdapter<PaymentMethodBean.DataBean>(mContext, R.layout.item_apply_type, mList) {

            @Override
            protected void convert(ViewHolder holder, PaymentMethodBean.DataBean item, int position) {
                holder.setText(R.id.tv_name, item.getName());

                holder.setText(R.id.tv_remark, item.getRemark());

                GlideManager.loadImg(item.getImage(), holder.getView(R.id.img_icon));


                // The check icon and stroked background show which method is selected.
                GlideManager.loadImg(item.isSel() ? R.mipmap.sel_c : R.mipmap.check_box, holder.getView(R.id.img));

                holder.setBackgroundRes(R.id.ll_item, item.isSel() ? R.drawable.bg_app_stroke_r5 : R.drawable.bg_gary_stroke_r5);

                // A row's remark area appears only while it is selected, and never for id 7.
                holder.setVisible(R.id.ll_remark, item.isSel());


                if (item.getId() == 7) {
                    holder.setVisible(R.id.ll_remark, false);
                }


                //复制
                holder.setOnClickListener(R.id.tv_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copy(item.getRemark());
                    }
                });

                holder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {

                        // Single selection: only the tapped row is marked, and its id becomes
                        // payment_method for upData.
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSel(i == position);
                        }

                        payment_method = item.getId() + "";


                        mAdapter.notifyDataSetChanged();
                    }
                });


            }
        };
        rvApplyType.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 复制
     */
    private void copy(String content) {
        // Puts the text on the clipboard as plain text with no label, then confirms with a dialog.
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
        UIDialogUtils.showUIDialog(mContext, "複製成功");

    }


}
