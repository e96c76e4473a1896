/*
 * Builds the order-confirmation screen for the parcels that the previous screen passes in under
 * "list". It keeps only the selected parcels, adds up their chargeable weight, and lets the user
 * choose home delivery or a pick-up station, a payment method and an optional number of points.
 * Every change of mode, address, station or points ends in getData, which posts the current
 * delivery, address_id, package and points fields to the calculate endpoint and writes the
 * returned amounts into the price views. Submitting goes through upData to addOrder. For payment
 * method id "7" the flow continues in alipayCheck, which runs the Alipay PayTask on a worker
 * thread and reports back through mHandler and goToOrderDetails.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.easy.take.R;
import com.easy.take.entity.AddorderBean;
import com.easy.take.entity.AddressBean;
import com.easy.take.entity.AlipayCheckBean;
import com.easy.take.entity.CalculateBean;
import com.easy.take.entity.CargoStatusRightBean;
import com.easy.take.entity.HomeMsgBean;
import com.easy.take.entity.OrderDetailsBean;
import com.easy.take.entity.PayResult;
import com.easy.take.entity.PaymentMethodBean;
import com.easy.take.entity.PickUpStationBean;
import com.easy.take.entity.PointRuleBean;
import com.easy.take.entity.PointsBean;
import com.easy.take.entity.PointsSelectionBean;
import com.easy.take.entity.WeChatPayInfoBean;
import com.easy.take.entity.WechatPayBean;
import com.easy.take.event.SucEvent;
import com.easy.take.popup.TipPopup2;
import com.easy.take.popup.TipPopup3;
import com.easy.take.popup.TipPopup4;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.PreferencesUtil;
import com.easy.take.utils.UIDialogUtils;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * 确认订单
 */
public class SureOrderActivity extends BaseTitleActivity {

    /**
     * Views bound in initView. tvTabA and tvTabB switch between delivery and pick-up. From
     * getData, tvSub shows the points deduction, tvFjfTxt the extra charge, tvYunfei the shipping
     * fee, and tvTotal the total that the points switch sends to pointsSelection.
     */
    private TextView tvTabA;
    private TextView tvTabB;
    private RadiusTextView tvTitle;
    private ImageView imgIcon;
    private TextView itvName;
    private TextView tvAddress;
    private RadiusLinearLayout llPayment;
    private TextView tvPayment;
    private TextView tvTel;
    private TextView tvStatus;
    private TextView tvOrderId;
    private TextView tvDate;
    private TextView tvTxt;
    private RecyclerView rv;
    private TextView tvTip;
    private TextView tvWeight;
    private RadiusTextView tvMr;
    private TextView tvFreightPrice;
    private TextView tvTotal;
    private LinearLayout llLayout;
    private Switch switchDefault;
    private RadiusTextView tvBtn;
    private RadiusTextView tvCopy;
    private TextView tvYunfei;
    private TextView tvSub;
    private TextView tvRemark;
    private LinearLayout llPayTxt;
    private TextView tvTrueWeight;
    private TextView tvFjf;
    private TextView tvFjfTxt;
    private RadiusEditText etInput;
    private LinearLayout llView;
    private TextView tvPoints;
    private RadiusLinearLayout llInput;
    private RadiusTextView tvUseBtn;
    /**
     * Point balance last loaded by getPointsData and also shown in tvPoints.
     */
    int pointBalance = 0;
    /**
     * Shipping fee text from the last calculate response. It is cleared to an empty string
     * whenever the tab, address or station changes, so a fee from the previous choice is not kept.
     */
    String _yunFei = "";
    String status = "";
    /**
     * Last address list from getAddress. getAddress's selection loop reads entries back from this
     * field as well as from the response.
     */
    AddressBean addressBean = null;
    /**
     * Last pick-up station list returned by getSelfAddress.
     */
    PickUpStationBean pickUpStationBean = null;
    /**
     * Chargeable weight in kg, summed once in initView. It is posted unrounded to addOrder, while
     * the screen shows it rounded.
     */
    float weight = 0f;
    int delivery = 1;//1 配送 2自提
    /**
     * Holds the delivery address id when delivery is 1, or the station id when delivery is 2.
     * Empty means nothing is chosen, which blocks submitting and turns the points switch back off.
     */
    String address_id = "";
    /**
     * Name and id of the method picked in the payment picker. An empty name blocks submit, and id
     * "7" sends the created order on to alipayCheck.
     */
    String payment_method = "";
    String payment_method_id = "";
    /**
     * Comma-joined ids of the selected parcels, for example "12,34". It stays empty when no parcel
     * was selected.
     */
    String packageNum = "";
    String type = "";
    /**
     * Points to apply, sent as text to both calculate and addOrder. "0" means none, and it is
     * reset to "0" whenever the switch goes off or the delivery tab changes.
     */
    String points = "0";
    int selfAddress = 0;
    /**
     * Notice response from getTipData. While it is null, each tab click retries that request.
     */
    HomeMsgBean homeMsgBean;

    @Override
    public void setTitleBar(TitleBarView view) {
        view.setTitleMainText("確認訂單").setTitleMainTextColor(Color.WHITE).setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_sure_order;
    }

    /**
     * The what value for messages that carry an Alipay result map from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The handler is created during field initialization on the main thread, so handleMessage runs
     * on the UI thread and may touch views and show dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    // The status is kept in the resultStatus field. Only "9000" takes the paid
                    // branch; every other status, cancel included, shows the fallback text. Both
                    // branches end in the order details screen.
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        goToOrderDetails("支付成功");
                    } else {
                        goToOrderDetails("未完成支付，請使用其他支付方式");
                    }
                    // SucEvent(1) is posted whatever the outcome, so bus listeners refresh even
                    // after a failed payment.
                    BusManager.getBus().post(new SucEvent(1));
                    hideLoading();
                    break;
                }
            }
        }
    };
    /**
     * order_id is set by alipayCheck before paying, so that goToOrderDetails and
     * getOrderDetailData can refer to the created order.
     */
    String resultStatus = "";
    String order_id = "";
    String ip = "";

    /**
     * Shows message in a one-button dialog. Pressing the button opens OrderDetailsActivity with
     * order_id and closes this screen, so order_id must be set before this is called.
     */
    private void goToOrderDetails(String message) {
        UIDialogUtils.showCommonDialog1Btn(mContext, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                finish();
            }
        }).show();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTabA = (TextView) findViewById(R.id.tv_tab_a);
        tvTabB = (TextView) findViewById(R.id.tv_tab_b);
        tvTitle = (RadiusTextView) findViewById(R.id.tv_title);
        imgIcon = (ImageView) findViewById(R.id.img_icon);
        itvName = (TextView) findViewById(R.id.itv_name);
        tvMr = (RadiusTextView) findViewById(R.id.tv_mr);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llPayment = (RadiusLinearLayout) findViewById(R.id.ll_payment);
        tvPayment = (TextView) findViewById(R.id.tv_payment);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTxt = (TextView) findViewById(R.id.tv_txt);
        rv = (RecyclerView) findViewById(R.id.rv);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvFreightPrice = (TextView) findViewById(R.id.tv_freight_price);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        switchDefault = (Switch) findViewById(R.id.switch_default);
        tvBtn = (RadiusTextView) findViewById(R.id.tv_btn);
        tvCopy = (RadiusTextView) findViewById(R.id.tv_copy);
        tvYunfei = (TextView) findViewById(R.id.tv_yunfei);
        tvSub = (TextView) findViewById(R.id.tv_sub);
        llPayTxt = (LinearLayout) findViewById(R.id.ll_pay_txt);
        tvTrueWeight = (TextView) findViewById(R.id.tv_true_weight);
        tvFjf = (TextView) findViewById(R.id.tv_fjf);
        tvFjfTxt = (TextView) findViewById(R.id.tv_fjf_txt);
        etInput = (RadiusEditText) findViewById(R.id.et_input);
        llView = (LinearLayout) findViewById(R.id.ll_view);
        tvPoints = (TextView) findViewById(R.id.tv_points);
        llInput = (RadiusLinearLayout) findViewById(R.id.ll_input);
        tvUseBtn = (RadiusTextView) findViewById(R.id.tv_use_btn);

        // The payment note row and the default-station badge stay hidden until a payment method or
        // a station is picked.
        llPayTxt.setVisibility(View.GONE);
        tvMr.setVisibility(View.GONE);

        // The WeChat API handle is used only by wechatCheck to send its PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Precondition: the starting Intent carries "list". Without that extra mList is null and
        // the loop below throws on size().
        mList = (ArrayList<CargoStatusRightBean.DataBean._$2Bean>) getIntent().getSerializableExtra("list");
        // Only items marked selected count. Each one adds the larger of its actual weight and its
        // volumetric weight vwk, which is parsed from text without its thousands separators.
        // Weight 2.5 with vwk "3.1" adds 3.1; weight 4.0 with vwk "3.1" adds 4.0.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSel()) {
                if (mList.get(i).getWeight() > Float.valueOf(mList.get(i).getVwk().replaceAll(",", ""))) {
                    weight += mList.get(i).getWeight();
                } else {
                    weight += Float.valueOf(mList.get(i).getVwk().replaceAll(",", ""));
                }
                // Ids and items are appended in the same order, so the rows in rv and the package
                // string line up.
                idList.add("" + mList.get(i).getId());
                mList2.add(mList.get(i));
            }
        }
        // Header count of selected parcels; mList2 is also the adapter's data in showRv.
        tvTxt.setText(mList2.size() + "件貨物");
        // With no selected parcels packageNum stays empty, and that empty value is what calculate
        // and addOrder receive.
        if (idList.size() > 0) {
            packageNum = listToString(idList);
        }
        // Shows two figures: the summed weight rounded to 2 places through DataUtils, and
        // Math.ceil of it as the billed kilograms. For example, 5.2 kg shows 6.
        tvTrueWeight.setText(DataUtils.getRoundUp(weight, 2));
        tvWeight.setText(DataUtils.getAmountValue("" + Math.ceil(weight)));
        // Apply button. With text in the field, it copies the trimmed input into points and
        // recalculates. With an empty field, it leaves points unchanged, resets the deduction text
        // and recalculates.
        tvUseBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    tvSub.setText("-HK$0.00");
                    getData();
                } else {
                    points = "" + etInput.getText().toString().trim();
                    getData();
                }
            }
        });
        // Reacts only when the field becomes blank: points takes the blank trimmed text and the
        // price is recalculated. Typed digits wait for the apply button.
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    points = "" + s.toString().trim();
                    tvSub.setText("-HK$0.00");
                    getData();
                }
            }
        });
        // This listener also fires for setChecked(false) calls made elsewhere: failed
        // pointsSelection, tab switches, missing address. Every way of turning the switch off
        // therefore hides the input, resets points to "0" and recalculates.
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!switchDefault.isChecked()) {
                    llInput.setVisibility(View.GONE);
                    points = "0";
                    showLoading();
                    getData();
                    etInput.setText("");
                }
            }
        });
        // Tap handler, which runs after the toggle. Points need an address or station first, so
        // without address_id the switch is forced back off.
        switchDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSub.setText("-HK$ 0.00");
                if (TextUtils.isEmpty(address_id)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇地址");
                    switchDefault.setChecked(false);
                } else {
                    if (switchDefault.isChecked()) {
                        // tvTotal holds the calculate total with an "HK$" prefix. Stripping it
                        // sends only the number, so "HK$ 120.00" becomes "120.00".
                        String strTotal = tvTotal.getText().toString().trim().replaceAll("HK\\$", "").trim();
                        getPointsSelection(strTotal);
                        // The input row appears at once. getPointsSelection hides it again and
                        // unchecks the switch if the server returns no options or an error.
                        llInput.setVisibility(View.VISIBLE);
                    } else {
                        llInput.setVisibility(View.GONE);
                        points = "0";
                        showLoading();
                        getData();
                        etInput.setText("");
                    }
                }
            }
        });
        // Start-up requests run in parallel: point balance, parcel list, delivery addresses
        // (getAddress calls getData once one is chosen), and the tab handlers.
        getPointsData();
        showRv();
        getAddress();
        onTab();
        // The address card opens the delivery address list (request 129) or the pick-up station
        // list with type "1" (request 128). The chosen item comes back in onActivityResult.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delivery == 1) {
                    Intent intent = new Intent(mContext, ChangeAddressActivity.class);
                    SureOrderActivity.this.startActivityForResult(intent, 129);
                } else {
                    Intent intent = new Intent(mContext, PickUpStationActivity.class);
                    intent.putExtra("type", "1");
                    SureOrderActivity.this.startActivityForResult(intent, 128);
                }
            }
        });
        // The picker is built over mPayList before getPayData fills that same list.
        initOption();
        getPayData();
        getPointRule();
        tvFjf.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new TipPopup4(mContext)).show();
            }
        });
        // If payment methods have not loaded yet, the tap refetches them instead of opening the
        // picker, so the user has to tap again.
        llPayment.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mPayList.size() > 0) {
                    pvPay.show();
                } else {
                    getPayData();
                }
            }
        });
        // Submit needs an address or station and a payment method. upData runs only from the
        // positive button of the confirmation dialog.
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(address_id)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇地址");
                } else if (TextUtils.isEmpty(payment_method)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇支付方式");
                } else {
                    UIDialogUtils.showCommonDialog2Btn(mContext, "確認提交訂單？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            upData();
                        }
                    }).show();
                }
            }
        });
        // Copies the payment method remark shown in tvRemark to the clipboard.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvRemark);
            }
        });

        // Fills tvTip and sets homeMsgBean, which the tab handlers check before retrying.
        getTipData();
    }

    /**
     * Posts a signed empty map to the notice endpoint. On code 100 it keeps the response and shows
     * its point rule text in tvTip; on any other code it shows the server message.
     */
    private void getTipData() {
        Map<String, String> map = new HashMap<>();
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/notice")
                .addParam("sign", sign)
                .request(new ACallback<HomeMsgBean>() {
                    @Override
                    public void onSuccess(HomeMsgBean data) {
                        if (data.getCode() == 100) {
                            homeMsgBean = data;
                            tvTip.setText(data.getData().getPointRule());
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
     * Rule text from getPointRule, shown by onTip; empty until loaded.
     */
    String pointRule = "";
    String pointsHint = "請輸入至少10或以上倍數的積分";

    /**
     * Loads the point rule text into pointRule. A non-100 code only shows a toast, and onTip keeps
     * retrying while the text is empty.
     */
    private void getPointRule() {
        Map<String, String> map = new HashMap<>();
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/pointRule")
                .addParam("sign", sign)
                .request(new ACallback<PointRuleBean>() {
                    @Override
                    public void onSuccess(PointRuleBean data) {
                        if (data.getCode() == 100) {
                            pointRule = data.getData().getPointRule();
                        } else {
                            ToastUtil.show(data.getMsg());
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
     * Wires the two delivery tabs. Clicking the active tab only clears _yunFei and the deduction
     * text. Switching tabs resets points, the switch, address_id and the styling, then loads the
     * choices for the new mode.
     */
    private void onTab() {
        tvTabA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeMsgBean == null) {
                    getTipData();
                }
                _yunFei = "";
                tvSub.setText("-HK$ 0.00");
                if (delivery == 1) {

                } else {
                    // Points were priced against the previous mode, so they and the switch are
                    // cleared before switching.
                    points = "0";
                    switchDefault.setChecked(false);
                    itvName.setText("請添加派送地址");

                    address_id = "";
                    delivery = 1;
                    tvTabA.setBackgroundResource(R.drawable.bg_yellow_r5);
                    tvTabB.setBackgroundResource(R.drawable.bg_btn_r5);
                    imgIcon.setImageResource(R.mipmap.order_receiving_address_icon);
                    llLayout.setBackgroundResource(R.drawable.bg_blue_r10);
                    tvTabA.setTextColor(Color.WHITE);
                    tvTabB.setTextColor(getResources().getColor(R.color.text_content));
                    tvTitle.setText("收件人及地址");
                    tvTel.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.VISIBLE);
                    tvMr.setVisibility(View.GONE);
                    tvAddress.setTextColor(Color.parseColor("#1A4EA1"));
                    itvName.setTextColor(Color.parseColor("#1A4EA1"));
                    // getAddress is asynchronous, so address_id is still empty at the check below
                    // and the amounts show zero. Its callback later picks an address and calls
                    // getData.
                    getAddress();

                    if (!TextUtils.isEmpty(address_id)) {
                        showLoading();
                        getData();
                    } else {
                        tvYunfei.setText("HK$ 0.00");
                        tvFreightPrice.setText("HK$ 0.00");
                        tvSub.setText("-HK$ 0.00");
                        tvFjfTxt.setText("HK$ 0.00");
                    }
                }
            }
        });
        tvTabB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeMsgBean == null) {
                    getTipData();
                }
                _yunFei = "";
                tvSub.setText("-HK$ 0.00");
                if (delivery == 2) {

                } else {
                    // Hides and clears the points input as well, since the switch is turned off
                    // here.
                    llInput.setVisibility(View.GONE);
                    etInput.setText("");
                    points = "0";
                    switchDefault.setChecked(false);

                    itvName.setText("");
                    address_id = "";
                    tvTitle.setText("自提地址");
                    delivery = 2;
                    tvTabB.setBackgroundResource(R.drawable.bg_yellow_r5);
                    tvTabA.setBackgroundResource(R.drawable.bg_btn_r5);
                    imgIcon.setImageResource(R.mipmap.order_pickup_address_icon);
                    llLayout.setBackgroundResource(R.drawable.bg_yellow_1_r10);
                    tvTabA.setTextColor(getResources().getColor(R.color.text_content));
                    tvTabB.setTextColor(getResources().getColor(R.color.page_white));
                    tvTel.setVisibility(View.VISIBLE);
                    tvAddress.setVisibility(View.GONE);
                    itvName.setTextColor(Color.parseColor("#DB7007"));

                    // getSelfAddress posts the just-cleared address_id. Its callback picks the
                    // station with status 1 and recalculates, so the check below sees an empty id
                    // and zeroes the amounts in the meantime.
                    getSelfAddress();

                    if (!TextUtils.isEmpty(address_id)) {
                        showLoading();
                        getData();
                    } else {
                        tvYunfei.setText("HK$ 0.00");
                        tvFreightPrice.setText("HK$ 0.00");
                        tvSub.setText("-HK$ 0.00");
                        tvFjfTxt.setText("HK$ 0.00");
                    }
                }
            }
        });
    }

    /**
     * Puts the trimmed text of the given view on the system clipboard as plain text with no label,
     * then confirms with a dialog.
     */
    private void copy(TextView textView) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, textView.getText().toString().trim()));
        UIDialogUtils.showUIDialog(mContext, "複製成功");
    }

    /**
     * Asks which point options fit the given total. Code 100 with an empty list means too few
     * points: the switch is turned off, and its change listener resets points and recalculates.
     * Any other code, or a network failure, also turns the switch off.
     */
    private void getPointsSelection(String strTotal) {
        Map<String, String> map = new HashMap<>();
        map.put("total", strTotal);
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        // The sign is computed from this map alone, so the map must hold the same keys and values
        // as the parameters posted with it; the same pairing holds in every request here.
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/pointsSelection")
                .addParam("total", strTotal)
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<PointsSelectionBean>() {
                    @Override
                    public void onSuccess(PointsSelectionBean data) {
                        if (data.getCode() == 100) {
                            if (data.getData().size() == 0) {
                                switchDefault.setChecked(false);
                                UIDialogUtils.showUIDialog(mContext, "當前積分不足");
                                llInput.setVisibility(View.GONE);
                                llView.setVisibility(View.GONE);
                            } else {
                                llInput.setVisibility(View.VISIBLE);
                                llView.setVisibility(View.VISIBLE);
                            }
                        } else if (data.getCode() == 300) {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                            switchDefault.setChecked(false);
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                            switchDefault.setChecked(false);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        switchDefault.setChecked(false);
                    }
                });
    }

    /**
     * Loads pick-up stations for the current address_id. Results are applied only if delivery is 2
     * when the callback runs. onResume calls this too, so coming back to the screen re-reads the
     * stations.
     */
    private void getSelfAddress() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("address_id", address_id);
        map.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/pickUpStation")
                .addParam("sign", sign)
                .addParam("address_id", address_id)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .request(new ACallback<PickUpStationBean>() {
                    @Override
                    public void onSuccess(PickUpStationBean data) {
                        if (data.getCode() == 100) {
                            pickUpStationBean = data;
                            if (delivery == 2) {
                                address_id = "";
                                // address_id is cleared and then set from each station with status
                                // 1. If several match, the last one in the list wins, and its
                                // address and phone are shown.
                                for (int i = 0; i < data.getData().size(); i++) {
                                    if (data.getData().get(i).getStatus() == 1) {
                                        tvTel.setVisibility(View.VISIBLE);
                                        tvMr.setVisibility(View.VISIBLE);
                                        itvName.setText(data.getData().get(i).getAddress());
                                        tvTel.setText("聯絡電話：" + data.getData().get(i).getTelephone());
                                        address_id = data.getData().get(i).getId() + "";

                                    }
                                }
                                // Stations exist but none has status 1: the user is asked to
                                // choose one, and no calculation runs.
                                if (TextUtils.isEmpty(address_id) && data.getData().size() > 0) {
                                    itvName.setText("請選擇自提地址");
                                    tvTel.setVisibility(View.GONE);
                                }

                                if (data.getData().size() > 0) {
                                    if (!TextUtils.isEmpty(address_id)) {
                                        showLoading();
                                        getData();
                                    }
                                } else {
                                    // No stations at all, so the amounts are zeroed instead of
                                    // calculated.
                                    tvYunfei.setText("HK$ 0.00");
                                    tvFreightPrice.setText("HK$ 0.00");
                                    tvSub.setText("-HK$ 0.00");
                                    tvFjfTxt.setText("HK$ 0.00");
                                }
                            }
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
     * Skipped when no user is logged in. On code 100 the balance goes into pointBalance and
     * tvPoints.
     */
    private void getPointsData() {
        if (!UserGlobal.getUserImp().isLogin()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/points")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<PointsBean>() {
                    @Override
                    public void onSuccess(PointsBean data) {
                        if (data.getCode() == 100) {
                            pointBalance = data.getData().getPoints();
                            tvPoints.setText("" + data.getData().getPoints());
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
     * Address returned by ChangeAddressActivity through onActivityResult.
     */
    AddressBean.DataBean dataBean = null;

    /**
     * Loads the user's addresses with status "2". The result is applied only while delivery is 1
     * when the callback runs.
     */
    private void getAddress() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("status", "" + "2");
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/address")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("status", "" + "2")
                .addParam("sign", sign)
                .request(new ACallback<AddressBean>() {
                    @Override
                    public void onSuccess(AddressBean data) {
                        if (data.getCode() == 100) {
                            addressBean = data;
                            if (delivery == 1) {
                                if (data.getData().size() > 0) {
                                    address_id = "";
                                    // Each entry with defaultX 1, or whose id matches the id saved
                                    // under the "address" preference, overwrites address_id, so
                                    // the last such entry wins; with no match the first entry is
                                    // used. With ids 5, 8, 9, where 8 is default and 9 is saved, 9
                                    // is chosen.
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        if (data.getData().get(i).getDefaultX() == 1) {
                                            itvName.setText(data.getData().get(i).getName() + " " + data.getData().get(i).getTelephone());
                                            tvAddress.setText(data.getData().get(i).getAddress());
                                            address_id = "" + data.getData().get(i).getId();
                                        } else {
                                            if (PreferencesUtil.getInt(mContext, "address") == addressBean.getData().get(i).getId()) {
                                                itvName.setText(addressBean.getData().get(i).getName() + " " + addressBean.getData().get(i).getTelephone());
                                                tvAddress.setText(addressBean.getData().get(i).getAddress());
                                                address_id = "" + addressBean.getData().get(i).getId();
                                            }
                                        }
                                    }
                                    if (TextUtils.isEmpty(address_id)) {
                                        itvName.setText(addressBean.getData().get(0).getName() + " " + addressBean.getData().get(0).getTelephone());
                                        tvAddress.setText(addressBean.getData().get(0).getAddress());
                                        address_id = "" + addressBean.getData().get(0).getId();
                                    }
                                    // Once an address is chosen, the price is always recalculated.
                                    showLoading();
                                    getData();
                                } else {
                                    // No addresses: the user is prompted to add one and all
                                    // amounts show zero.
                                    itvName.setText("請添加派送地址");
                                    tvYunfei.setText("HK$ 0.00");
                                    tvFreightPrice.setText("HK$ 0.00");
                                    tvSub.setText("-HK$ 0.00");
                                    tvFjfTxt.setText("HK$ 0.00");
                                }
                            }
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
     * Creates the order from the current fields: customer, raw weight, delivery mode, address or
     * station id, payment name and id, package ids and points.
     */
    private void upData() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        // weight is posted as Java's float text, for example "5.2", not the ceiling shown on
        // screen.
        map.put("weight", "" + weight);
        map.put("delivery", "" + delivery);
        map.put("address_id", "" + address_id);
        map.put("payment_method", payment_method);
        map.put("payment_method_id", payment_method_id);
        map.put("package", packageNum);
        map.put("points", points);
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/addOrder")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("weight", "" + weight)
                .addParam("delivery", "" + delivery)
                .addParam("address_id", "" + address_id)
                .addParam("payment_method", payment_method)
                .addParam("payment_method_id", payment_method_id)
                .addParam("package", packageNum)
                .addParam("points", points)
                .request(new ACallback<AddorderBean>() {

                    @Override
                    public void onSuccess(AddorderBean data) {
                        // On success the server message is shown first. After its button is
                        // pressed, payment id "7" goes on to alipayCheck with the returned order
                        // id; any other method posts SucEvent(1) and closes the screen.
                        if (data.getCode() == 100) {
                            UIDialogUtils.showCommonDialog1Btn(mContext, data.getMsg(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (payment_method_id.equals("7")) {
                                        alipayCheck(data.getData().getOrder_id());
                                    } else {
                                        BusManager.getBus().post(new SucEvent(1));
                                        finish();
                                    }
                                }
                            }).show();
                        } else if (data.getCode() == 300) {
                            // Code 300 shows TipPopup2 with an empty string and keeps the screen
                            // open.
                            new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new TipPopup2(mContext, "")).show();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        // A request failure also ends in SucEvent(1) and finish once the user
                        // dismisses the dialog.
                        UIDialogUtils.showCommonDialog1Btn(mContext, getString(R.string.comment_resp_fail), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BusManager.getBus().post(new SucEvent(1));
                                finish();
                            }
                        }).show();
                    }
                });
    }

    /**
     * Stores the order id for goToOrderDetails, then requests Alipay pay info. The "ip" parameter
     * carries Settings.Secure.ANDROID_ID.
     */
    private void alipayCheck(int id) {
        order_id = id + "";
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("order_id", "" + id);
        map.put("ip", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/alipayCheck")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", "" + order_id)
                .addParam("ip", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID))
                .request(new ACallback<AlipayCheckBean>() {

                    @Override
                    public void onSuccess(AlipayCheckBean data) {
                        if (data.getCode() == 100) {
                            // PayTask.payV2 blocks until the payment UI returns, so it runs on a
                            // new thread. Its result map is passed back on the UI thread to
                            // mHandler as an SDK_PAY_FLAG message.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(SureOrderActivity.this);
                                    // The second argument true lets the SDK show its loading view
                                    // while it hands over to the payment flow.
                                    Map<String, String> result = alipay.payV2(data.getData().getPay_info(), true);
                                    SureOrderActivity.this.runOnUiThread(new Runnable() {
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
                        } else if (data.getCode() == 300) {
                            new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new TipPopup2(mContext, "")).show();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        // This runs right after the thread starts, and hideLoading runs again when
                        // the result arrives.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Same request shape as alipayCheck, aimed at the WeChat endpoint. pay_info is a JSON string
     * that fastjson parses into WeChatPayInfoBean, and its fields fill a PayReq that is sent
     * through api.
     */
    private void wechatCheck(int id) {
        order_id = id + "";
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("order_id", "" + id);
        map.put("ip", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/wechatCheck")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", "" + order_id)
                .addParam("ip", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID))
                .request(new ACallback<WechatPayBean>() {

                    @Override
                    public void onSuccess(WechatPayBean data) {
                        if (data.getCode() == 100) {
                            WeChatPayInfoBean payInfo = JSON.toJavaObject(JSONObject.parseObject(data.getData().getPay_info()), WeChatPayInfoBean.class);
                            PayReq request = new PayReq();
                            request.appId = payInfo.getAppid();
                            request.partnerId = payInfo.getPartnerid();
                            request.prepayId = payInfo.getPrepayid();
                            // Fixed package value of a WeChat app payment request; every other
                            // field comes from the server.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = payInfo.getNoncestr();
                            request.timeStamp = payInfo.getTimestamp();
                            request.sign = payInfo.getSign();
                            api.sendReq(request);
                        } else if (data.getCode() == 300) {
                            new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new TipPopup2(mContext, "")).show();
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
     * Recalculates prices from delivery, address_id, packageNum and points as they stand when
     * called, so callers set those fields first. The response total fills both tvFreightPrice and
     * tvTotal, shipping_fee fills _yunFei and tvYunfei, extra fills tvFjfTxt, and point fills
     * tvSub.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("delivery", "" + delivery);
        map.put("address_id", "" + address_id);
        map.put("package", packageNum);
        map.put("points", points);
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/calculate")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("delivery", "" + delivery)
                .addParam("address_id", "" + address_id)
                .addParam("package", packageNum)
                .addParam("points", points)
                .request(new ACallback<CalculateBean>() {

                    @Override
                    public void onSuccess(CalculateBean data) {
                        if (data.getCode() == 100) {
                            tvFreightPrice.setText(data.getData().getTotal());
                            tvTotal.setText(data.getData().getTotal());
                            _yunFei = data.getData().getShipping_fee();
                            tvYunfei.setText(_yunFei);
                            tvFjfTxt.setText(data.getData().getExtra());
                            // tvSub takes the deduction text from the server, replacing the "-HK$
                            // 0.00" placeholder set by the callers.
                            tvSub.setText(data.getData().getPoint());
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
     * mList is every parcel from the Intent; mList2 holds only the selected ones and backs the
     * adapter; idList holds their ids for packageNum.
     */
    private ArrayList<CargoStatusRightBean.DataBean._$2Bean> mList = new ArrayList<>();
    private ArrayList<CargoStatusRightBean.DataBean._$2Bean> mList2 = new ArrayList<>();
    List<String> idList = new ArrayList<>();

    private CommonAdapter<CargoStatusRightBean.DataBean._$2Bean> mAdapter;

    /**
     * Vertical list of mList2, filled once in initView. Each row shows a 1-based index with the
     * tracking number, the weight, the volumetric weight and the description.
     */
    private void showRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<CargoStatusRightBean.DataBean._$2Bean>(mContext, R.layout.item_sure_order, mList2) {
            @Override
            protected void convert(ViewHolder holder, CargoStatusRightBean.DataBean._$2Bean item, int position) {
                holder.setText(R.id.tv_num, (position + 1) + "." + "運單號：" + item.getExpress_number());
                holder.setText(R.id.tv_weight, "" + DataUtils.getAmountValue(item.getWeight()));
                // vwk may contain thousands commas, as in "1,234.5", and these are removed before
                // formatting.
                holder.setText(R.id.tv_vwk, "體積重量(kg)：" + DataUtils.getAmountValue(item.getVwk().replaceAll(",", "")));
                holder.setText(R.id.tv_txt, "貨物簡介：" + item.getDescription());
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    private OptionsPickerView pvPay;

    private ArrayList<PaymentMethodBean.DataBean> mPayList = new ArrayList<>();

    /**
     * Replaces the contents of mPayList with the methods on code 100; the picker and llPayment
     * both read this same list.
     */
    private void getPayData() {
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/paymentMethod")
                .addParam("sign", sign)
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .request(new ACallback<PaymentMethodBean>() {
                    @Override
                    public void onSuccess(PaymentMethodBean data) {
                        if (data.getCode() == 100) {
                            mPayList.clear();
                            mPayList.addAll(data.getData());
                        } else {
                            ToastUtil.show(data.getMsg());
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
     * Builds the single-column payment picker once, with mPayList as its data.
     */
    private void initOption() {

        //条件选择
        pvPay = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mPayList.get(options1).getPickerViewText();
                tvPayment.setText(tx);
                payment_method = mPayList.get(options1).getName() + "";
                payment_method_id = mPayList.get(options1).getId() + "";
                tvRemark.setText(mPayList.get(options1).getRemark());
                // A remark of "易取幣" shows the note without the copy button. Id "7" hides the note.
                // Any other method shows both the note and the copy button.
                if (mPayList.get(options1).getRemark().equals("易取幣")) {
                    llPayTxt.setVisibility(View.VISIBLE);
                    tvCopy.setVisibility(View.GONE);
                } else {
                    if (payment_method_id.equals("7")) {
                        llPayTxt.setVisibility(View.GONE);
                    } else {
                        llPayTxt.setVisibility(View.VISIBLE);
                        tvCopy.setVisibility(View.VISIBLE);
                    }
                }
            }
        })
                .setTitleText("")
                .setSubmitText("確定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvPay.setPicker(mPayList);
    }

    /**
     * Joins the items with commas and no spaces: ["12","34"] gives "12,34", an empty list gives
     * "", and null gives null.
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    IWXAPI api = null;

    /**
     * Handles results with resultCode -1 (RESULT_OK): request 128 returns a pick-up station, 129 a
     * delivery address. Either one replaces address_id, clears _yunFei and recalculates. A null
     * Intent or bean leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 128 && resultCode == RESULT_OK) {
            if (data != null) {
                PickUpStationBean.DataBean bean = (PickUpStationBean.DataBean) data.getSerializableExtra("bean");
                if (bean != null) {
                    itvName.setText(bean.getAddress());
                    tvTel.setText("聯絡電話：" + bean.getTelephone());
                    address_id = bean.getId() + "";
                    _yunFei = "";
                    // A picked station also shows the tvMr badge and its contact phone.
                    tvMr.setVisibility(View.VISIBLE);
                    tvTel.setVisibility(View.VISIBLE);
                    showLoading();
                    getData();
                }
            }
        }
        if (requestCode == 129 && resultCode == RESULT_OK) {
            if (data != null) {
                dataBean = (AddressBean.DataBean) data.getSerializableExtra("bean");
                if (dataBean != null) {
                    itvName.setText(dataBean.getName() + " " + dataBean.getTelephone());
                    tvAddress.setText(dataBean.getAddress());
                    address_id = dataBean.getId() + "";
                    _yunFei = "";
                    showLoading();
                    getData();
                }
            }
        }
    }

    /**
     * Shows the point rule popup. While pointRule is empty it only starts loading the rule, so the
     * popup appears on a later call.
     */
    public void onTip(View view) {
        if (TextUtils.isEmpty(pointRule)) {
            getPointRule();
        } else {
            new XPopup.Builder(mContext).moveUpToKeyboard(false).asCustom(new TipPopup3(mContext, pointRule)).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued pay-result messages so none is handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads stations on every return to the screen; the result is applied only in pick-up
        // mode.
        getSelfAddress();
    }

    /**
     * Reads the order named by order_id. If its first entry has status 1 it shows the unpaid text,
     * otherwise the paid text, and both lead to goToOrderDetails. An empty list or a non-100 code
     * shows nothing.
     */
    private void getOrderDetailData() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        map.put("order_id", "" + order_id);
        String sign = HexUtils.encrypt(map, mContext);
        ViseHttp.POST("/api/V3/orderDetail")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", "" + order_id)
                .request(new ACallback<OrderDetailsBean>() {
                    @Override
                    public void onSuccess(OrderDetailsBean data) {
                        if (data.getCode() == 100) {
                            if (data.getData().size() > 0) {
                                if (data.getData().get(0).getStatus() == 1) {
                                    goToOrderDetails("未完成支付");
                                } else {
                                    goToOrderDetails("支付成功");
                                }
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                    }
                });
    }


}
