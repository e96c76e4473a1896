/*
 * Shows one order fetched from the server, with its packages, photos, charges and status, and lets
 * the user pay for it while its status is 1. Each onResume calls getData, which fills mBean, the
 * package list and the labels; the pay button, payment row and status action only appear once that
 * response holds an order. Paying runs showPayPopup, then updatePaymentMethod, which posts the
 * chosen method and branches by method id into alipayCheck or payYi. The Alipay result returns
 * through mHandler, which reloads the order. Every request sends its parameters plus a sign that
 * HexUtils.encrypt builds from those same parameters.
 */
package com.easy.take.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.aries.ui.view.radius.RadiusLinearLayout;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.AlipayCheckBean;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.OrderDetailsBean;
import com.easy.take.entity.PayResult;
import com.easy.take.entity.PaymentMethodBean;
import com.easy.take.entity.WeChatPayInfoBean;
import com.easy.take.entity.WechatPayBean;
import com.easy.take.event.PaySucEvent;
import com.easy.take.popup.PayPopup;
import com.easy.take.popup.TipPopup2;
import com.easy.take.popup.TipPopup4;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.DataUtils;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;
import tech.alsanex.commoncore.utils.ToastUtil;

/**
 * Serves as the permission callback target for the photo preview request and as the delegate of
 * the nine-photo grid, so taps on an order photo arrive in onClickNinePhotoItem.
 */
public class OrderDetailsActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks, BGANinePhotoLayout.Delegate {

    /**
     * Built once in showRv over mList; getData clears and refills that same list and then notifies
     * this adapter, so mList must stay the same list object and never be replaced.
     */
    private CommonAdapter<OrderDetailsBean.DataBean.PackagesBean> mAdapter;
    /**
     * Grid whose photo was tapped last; photoPreviewWrapper reads it both on the tap and when it
     * runs again after the storage permission is granted.
     */
    private BGANinePhotoLayout mCurrentClickNpl;
    /**
     * Request code shared by the permission request, the AfterPermissionGranted annotation and the
     * check in onPermissionsDenied.
     */
    private final static int PRC_PHOTO_PREVIEW = 1;
    /**
     * Created and registered in initView; wechatCheck sends its payment request through it.
     */
    IWXAPI api = null;
    /**
     * order_id starts as the intent extra and is overwritten by getData, alipayCheck and
     * wechatCheck; express_number comes from getData and is passed to the logistics screen.
     */
    String order_id = "", express_number = "";
    private TextView tvStatusTime, tvPaymentMethodDesc, tvFjf, tvId, tvName, tvType, tvTrueWeight, tvWeight, tvSub, tvYunfei, tvTxt, tvDate, tvPaymentMethod, tvDelivery, tvTotal, tvQueryLogistics, tvTelephone,
            tvCategoryAddress, tvStatusName, tv_extra;
    private Button btnPay;
    private RecyclerView rv;
    private RadiusTextView tvCopy;
    private BGANinePhotoLayout ninePhotoLayout;
    private SmartRefreshLayout refreshLayout;
    private RadiusLinearLayout llPayTxt;
    /**
     * Holds the packages of the first order in the last code-100 response that had an order.
     */
    private ArrayList<OrderDetailsBean.DataBean.PackagesBean> mList = new ArrayList<>();
    /**
     * Message code that the Alipay worker hands to mHandler; any other code falls to the default
     * branch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showPayResultDialog("支付成功");
                        // On success the order is reloaded so the status label, pay button and
                        // payment row reflect the new state.
                        showLoading();
                        getData();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showPayResultDialog("未完成支付，請使用其他支付方式");
                    }
                    // Posted on both outcomes, so listeners hear about every finished Alipay
                    // attempt, paid or not.
                    BusManager.getBus().post(new PaySucEvent(1));
                    // Runs right after getData is sent, so the loading view can close before the
                    // reloaded order arrives.
                    hideLoading();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * One-button dialog whose button only closes it.
     */
    private void showPayResultDialog(String message) {
        UIDialogUtils.showCommonDialog1Btn(mContext, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // White title text and back icon over a transparent title bar background.
        titleBar.setTitleMainText("訂單詳情").setTitleMainTextColor(Color.WHITE).setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_order_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));//贝塞尔圆形Header
        tvTrueWeight = findViewById(R.id.tv_true_weight);
        tvFjf = findViewById(R.id.tv_fjf);
        tvStatusName = findViewById(R.id.tv_status_name);
        tvStatusTime = findViewById(R.id.tv_status_time);
        tv_extra = findViewById(R.id.tv_extra);
        tvQueryLogistics = findViewById(R.id.tv_query_logistics);
        tvType = findViewById(R.id.tv_type);
        tvName = findViewById(R.id.tv_name);
        llPayTxt = findViewById(R.id.ll_pay_txt);
        tvTelephone = findViewById(R.id.tv_telephone);
        tvCategoryAddress = findViewById(R.id.tv_category_address);
        tvId = findViewById(R.id.tv_id);
        tvPaymentMethodDesc = findViewById(R.id.tv_payment_method_desc);
        tvPaymentMethod = findViewById(R.id.tv_payment_method);
        tvDelivery = findViewById(R.id.tv_delivery);
        ninePhotoLayout = findViewById(R.id.photoLayout);
        tvWeight = findViewById(R.id.tv_weight);
        tvYunfei = findViewById(R.id.tv_yunfei);
        tvSub = findViewById(R.id.tv_sub);
        tvTxt = findViewById(R.id.tv_txt);
        rv = findViewById(R.id.rv);
        tvDate = findViewById(R.id.tv_date);
        tvTotal = findViewById(R.id.tv_total);
        tvCopy = findViewById(R.id.tv_copy);
        btnPay = findViewById(R.id.btnPay);
        // The pay button, payment text row and status action stay hidden until getData receives a
        // response with at least one order.
        btnPay.setVisibility(View.GONE);
        llPayTxt.setVisibility(View.GONE);
        tvQueryLogistics.setVisibility(View.GONE);
        // Only the starting id; getData replaces it with the id from the response.
        order_id = getIntent().getStringExtra("order_id");

        // The app is registered with the WeChat API here, before wechatCheck can send anything
        // through api.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the order; finishRefresh is called at once, so the pull spinner stops
                // before the response and the loading view covers the wait.
                showLoading();
                getData();
                refreshlayout.finishRefresh();//传入false表示刷新失败
            }
        });
        showRv();

        getPayListData();

        tvQueryLogistics.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Acts only once an order has loaded; status 1 opens the payment chooser, any
                // other status opens the logistics screen with the current order_id and
                // express_number.
                if (mBean != null) {
                    if (mBean.getData().size() != 0) {
                        if (mBean.getData().get(0).getStatus() == 1) {
                            //查看订单回来需要判断一下是否订单已经付款，未付款才要付款，已付款就不需要显示这个按钮
                            showPayPopup();
                        } else {
                            Intent intent = new Intent(mContext, LogisticsDetailsActivity.class);
                            intent.putExtra("order_id", "" + order_id);
                            intent.putExtra("num", "" + express_number);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Opens TipPopup4, which is given no order data.
        tvFjf.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                new XPopup.Builder(mContext).moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                        .asCustom(new TipPopup4(mContext))
                        .show();
            }
        });

        // Copies the payment method description shown in the payment row.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(tvPaymentMethodDesc);
            }
        });
        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Guards updatePaymentMethod, which reads the first order's id from mBean.
                if (mBean != null && mBean.getData().size() != 0) {
                    showPayPopup();
                }
            }
        });
    }

    //dialog
    private void showPayPopup() {
        // Shows the payment chooser built from paymentMethodBean and hands the chosen label and id
        // to updatePaymentMethod. paymentMethodBean is filled by getPayListData and is still null
        // if that call has not yet succeeded.
        new XPopup.Builder(mContext).moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                .dismissOnTouchOutside(true)
                .asCustom(new PayPopup(mContext, paymentMethodBean, new PayPopup.CallBack() {
                    @Override
                    public void onConfirm(String ptxt, String pid) {
                        updatePaymentMethod(ptxt, pid);
                    }
                }))
                .show();
    }

    /**
     * Payment methods from getPayListData, stored only when the response code is 100.
     */
    PaymentMethodBean paymentMethodBean;

    /**
     * Saves the chosen method on the first order, then acts on pid. With order id 42: pid "7"
     * reloads the order and starts alipayCheck(42); pid "6" runs payYi on order_id; pid "8" does
     * nothing more; any other id shows the message and closes the screen. Code 300 shows TipPopup2
     * and other codes show the message. Requires mBean to hold at least one order.
     */
    private void updatePaymentMethod(String ptxt, String pid) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("payment_method", ptxt);
        params.put("payment_method_id", pid);
        // The same id string is signed and posted, so the sign matches the sent fields.
        params.put("id", "" + mBean.getData().get(0).getId());
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/updatePayment")
                .addParam("sign", sign)
                .addParam("payment_method", ptxt)
                .addParam("payment_method_id", pid)
                .addParam("id", "" + mBean.getData().get(0).getId());

        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if (bean.getCode() == 100) {
                    // Posted before branching, so listeners hear of every accepted method, pid "8"
                    // included.
                    BusManager.getBus().post(new PaySucEvent(1));
                    if (pid.equals("7")) {
                        //支付寶
                        getData();
                        // getData is asynchronous, so mBean here is still the earlier load and the
                        // id comes from it.
                        alipayCheck(mBean.getData().get(0).getId());
                    } else if (pid.equals("6")) {
                        //易取幣
                        payYi();
                    } else if (!pid.equals("8")) {
                        ToastUtil.showSuccess(bean.getMsg());
                        finish();
                    }
                } else if (bean.getCode() == 300) {
                    new XPopup.Builder(mContext).moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                            .asCustom(new TipPopup2(mContext, ""))
                            .show();
                } else {
                    ToastUtil.show(bean.getMsg());
                }
                // Runs after every code, also after finish() for the methods that close the
                // screen.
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
     * Asks the server to prepare a WeChat payment for orderID and sends it through api. On code
     * 100 the pay_info JSON string is parsed into WeChatPayInfoBean and copied field by field into
     * a PayReq; code 300 shows TipPopup2 and other codes show the message. The ANDROID_ID value is
     * sent under the "ip" key.
     */
    private void wechatCheck(String orderID) {
        // Setting order_id first makes later reloads target this order.
        order_id = "" + orderID;
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        params.put("order_id", "" + orderID);
        params.put("ip", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/wechatCheck")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", "" + order_id)
                .addParam("ip", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        postRequest.request(new ACallback<WechatPayBean>() {
            @Override
            public void onSuccess(WechatPayBean bean) {
                if (bean.getCode() == 100) {
                    JSONObject payInfoJson = JSONObject.parseObject(bean.getData().getPay_info());
                    WeChatPayInfoBean info = JSON.toJavaObject(payInfoJson, WeChatPayInfoBean.class);
                    PayReq req = new PayReq();
                    req.appId = info.getAppid();
                    req.partnerId = info.getPartnerid();
                    req.prepayId = info.getPrepayid();
                    // packageValue is set to the fixed text "Sign=WXPay" instead of being read
                    // from pay_info.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = info.getNoncestr();
                    req.timeStamp = info.getTimestamp();
                    req.sign = info.getSign();
                    // Only hands the request to WeChat; this method does not receive the payment
                    // outcome.
                    api.sendReq(req);
                    Log.w("lin---", "appid=" + req.appId + "\npartnerId=" + req.partnerId
                            + "\nprepayId=" + req.prepayId + "\npackageValue=" + req.packageValue + "\nnonceStr="
                            + req.nonceStr + "\ntimeStamp=" + req.timeStamp + "\nsign=" + req.sign);
                } else if (bean.getCode() == 300) {
                    new XPopup.Builder(mContext).moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                            .asCustom(new TipPopup2(mContext, ""))
                            .show();
                } else {
                    UIDialogUtils.showUIDialog(mContext, bean.getMsg());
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
     * Checks out order_id through the checkout endpoint, used for pid "6". On code 100 a dialog
     * shows the server message and its button reloads the order; code 300 shows TipPopup2 and
     * other codes show the message.
     */
    private void payYi() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        params.put("order_id", order_id);
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/checkout")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", order_id);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if (bean.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, bean.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reload waits for the user to tap the dialog button.
                            showLoading();
                            getData();
                        }
                    }).show();
                } else if (bean.getCode() == 300) {
                    new XPopup.Builder(mContext).moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                            .asCustom(new TipPopup2(mContext, ""))
                            .show();
                } else {
                    UIDialogUtils.showUIDialog(mContext, bean.getMsg());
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
     * Asks the server for an Alipay order string for orderID, then runs PayTask.payV2 on a new
     * thread because that call blocks until the payment ends. The result map goes back to mHandler
     * on the main thread. order_id is set to the same id first so later reloads target this order.
     */
    private void alipayCheck(int orderID) {
        order_id = "" + orderID;
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        params.put("order_id", "" + orderID);
        params.put("ip", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/alipayCheck")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", "" + order_id)
                .addParam("ip", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        postRequest.request(new ACallback<AlipayCheckBean>() {
            @Override
            public void onSuccess(AlipayCheckBean data) {
                if (data.getCode() == 100) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OrderDetailsActivity.this);
                            Map<String, String> result = alipay.payV2(data.getData().getPay_info(), true);
                            OrderDetailsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The outer onSuccess already hid the loading view once the
                                    // thread started; this hides it again before the result is
                                    // handled.
                                    hideLoading();
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            });
                        }
                    };
                    // payV2 must run off the main thread since it waits for the payment screen to
                    // finish.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (data.getCode() == 300) {
                    new XPopup.Builder(mContext).moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                            .asCustom(new TipPopup2(mContext, ""))
                            .show();
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                // Runs right after the thread starts, not after the payment ends.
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
     * Loads payment methods for the chooser once, from initView; on a non-100 code or a failed
     * request paymentMethodBean keeps its old value, null at first.
     */
    private void getPayListData() {
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/paymentMethod")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign);
        postRequest.request(new ACallback<PaymentMethodBean>() {
            @Override
            public void onSuccess(PaymentMethodBean bean) {
                if (bean.getCode() == 100) {
                    paymentMethodBean = bean;
                } else {
                    ToastUtil.show(bean.getMsg());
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
     * Puts v's text, with surrounding whitespace trimmed, on the clipboard under a null label and
     * confirms with a dialog.
     */
    private void copy(TextView v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //创建ClipData对象
        //第一个参数只是一个标记，随便传入
        //第二个参数是要复制到剪贴板的文本内容
        ClipData clip = ClipData.newPlainText(null, v.getText().toString().trim());
        //传入clipData对象.
        clipboard.setPrimaryClip(clip);

        UIDialogUtils.showUIDialog(mContext, "複製成功");

    }

    /**
     * Last code-100 order-detail response; only its first data element is ever read.
     */
    OrderDetailsBean mBean;

    /**
     * Loads order_id's details. On code 100 it empties the package list, then, if the data array
     * has an element, fills the list and labels from element 0: status 1 shows "繼續付款" in red with
     * the pay button, any other status shows "查看物流" with it hidden. A code-100 response with no
     * elements shows its message; other codes only hide the loading view.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        params.put("order_id", "" + order_id);
        String sign = HexUtils.encrypt(params, mContext);
        PostRequest postRequest = ViseHttp.POST("/api/V3/orderDetail")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .addParam("order_id", "" + order_id);
        postRequest.request(new ACallback<OrderDetailsBean>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(OrderDetailsBean bean) {
                if (bean.getCode() == 100) {
                    // The package list is cleared before the size check, so an empty data array
                    // leaves the list empty; the adapter is told at once.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    // Stored before the size check, so the click handlers see an empty response
                    // and skip on size 0.
                    mBean = bean;
                    if (mBean.getData().size() > 0) {
                        if (mBean.getData().get(0).getStatus() == 1) {
                            tvQueryLogistics.setText("繼續付款");
                            tvQueryLogistics.setTextColor(getResources().getColor(R.color.red));
                            tvQueryLogistics.setBackgroundResource(R.drawable.bg_red_stroke_r5);
                            btnPay.setVisibility(View.VISIBLE);
                        } else {
                            //已付款
                            tvQueryLogistics.setText("查看物流");
                            tvQueryLogistics.setTextColor(getResources().getColor(R.color.colorPrimary));
                            tvQueryLogistics.setBackgroundResource(R.drawable.bg_app_stroke_r5);
                            btnPay.setVisibility(View.GONE);
                        }
                        tvQueryLogistics.setVisibility(View.VISIBLE);
                        // The adapter is notified a second time after the refill so the rows show
                        // the new packages.
                        mList.addAll(mBean.getData().get(0).getPackages());
                        mAdapter.notifyDataSetChanged();
                        // The response id replaces order_id, which payYi and the logistics screen
                        // use afterwards.
                        order_id = "" + mBean.getData().get(0).getId();
                        express_number = mBean.getData().get(0).getExpress_number();
                        tv_extra.setText(mBean.getData().get(0).getExtra());
                        tvStatusName.setText(mBean.getData().get(0).getStatus_name());
                        tvPaymentMethodDesc.setText(mBean.getData().get(0).getPayment_method_desc());
                        // An "易取幣" order shows the payment text row without the copy button and an
                        // "支付寶" order hides the payment text row.
                        if (mBean.getData().get(0).getPayment_method_desc().equals("易取幣")) {
                            tvCopy.setVisibility(View.GONE);
                            llPayTxt.setVisibility(View.VISIBLE);
                        } else if (mBean.getData().get(0).getPayment_method_desc().equals("支付寶")) {
                            llPayTxt.setVisibility(View.GONE);
                        } else {
                            tvCopy.setVisibility(View.VISIBLE);
                            llPayTxt.setVisibility(View.VISIBLE);
                        }
                        tvStatusTime.setText(mBean.getData().get(0).getStatus_time());
                        tvName.setText("" + mBean.getData().get(0).getName());
                        tvTelephone.setText(mBean.getData().get(0).getTelephone());
                        tvCategoryAddress.setText(mBean.getData().get(0).getAddress());
                        tvId.setText("訂單號：" + mBean.getData().get(0).getExpress_number());
                        tvPaymentMethod.setText("支付方式：" + mBean.getData().get(0).getPayment_method());
                        tvDate.setText("建立日期：" + mBean.getData().get(0).getDate());
                        tvTotal.setText(mBean.getData().get(0).getTotal());
                        // Package count followed by the "件貨" suffix, e.g. 3 gives "3件貨".
                        tvTxt.setText(mBean.getData().get(0).getPackages_count() + "件貨");
                        tvTrueWeight.setText(mBean.getData().get(0).getWeight_total());
                        tvWeight.setText(mBean.getData().get(0).getWeight());
                        tvYunfei.setText(mBean.getData().get(0).getShipping_fee());
                        tvSub.setText(mBean.getData().get(0).getPoints());
                        if (bean.getData().size() > 0) {
                            if (mBean.getData().get(0).getDelivery() == 1) {
                                tvDelivery.setText("派送");
                                tvDelivery.setBackgroundResource(R.drawable.bg_green_r5);
                            } else {
                                tvDelivery.setText("自提");
                                tvDelivery.setBackgroundResource(R.drawable.bg_red_r5);
                            }

                            if (mBean.getData().get(0).getStatus() == 1) {
                                tvType.setText("待付款");
                            } else {
                                tvType.setText("已付款");
                            }
                        }
                        // Set on each load so photo taps reach onClickNinePhotoItem.
                        ninePhotoLayout.setDelegate(OrderDetailsActivity.this);
                        ArrayList<String> photos = new ArrayList<>();
                        ArrayList<String> photos2 = new ArrayList<>();

                        // setData runs on every pass with the growing list, so three images give
                        // calls with 1, 2 and 3 items and the grid ends with all three; no images
                        // set the empty photos list, clearing the grid.
                        if (mBean.getData().get(0).getImg().size() > 0) {
                            for (int i = 0; i < mBean.getData().get(0).getImg().size(); i++) {
                                photos2.add(mBean.getData().get(0).getImg().get(i));
                                ninePhotoLayout.setData(photos2);
                            }
                        } else {
                            ninePhotoLayout.setData(photos);
                        }
                    } else {
                        UIDialogUtils.showUIDialog(mContext, bean.getMsg());
                    }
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
     * Sets up a vertical list over mList with the default item animator. It must run before
     * getData's callback touches mAdapter; initView calls it, and the first getData comes from
     * onResume, which follows onCreate.
     */
    private void showRv() {
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<OrderDetailsBean.DataBean.PackagesBean>(mContext, R.layout.item_sure_order, mList) {
            @Override
            protected void convert(ViewHolder holder, OrderDetailsBean.DataBean.PackagesBean bean, int position) {
                // Rows are numbered from 1: position 0 shows "1.快遞單號：" followed by the express
                // number.
                holder.setText(R.id.tv_num, (position + 1) + ".快遞單號：" + bean.getExpress_number());
                holder.setText(R.id.tv_weight, "" + bean.getWeight());//实际重量
                // Commas are stripped before formatting, e.g. "1,250.5" becomes "1250.5" before
                // DataUtils.getAmountValue.
                holder.setText(R.id.tv_vwk, "體積重量(kg)：" + DataUtils.getAmountValue(bean.getVwk().replaceAll(",", "")));
                holder.setText(R.id.tv_txt, "貨物簡介：" + bean.getDescription());
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Kept in a field so the preview can run again from the permission callback.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * Left empty, so the expand tap on the grid does nothing here.
     */
    @Override
    public void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo preview request shows the denial toast.
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(mContext, "您拒絕了「圖片預覽」所需要的相關權限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EasyPermissions calls this again once PRC_PHOTO_PREVIEW is granted; the null check covers a
     * call before any grid was tapped.
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return;
        }
        // Without WRITE_EXTERNAL_STORAGE it requests the permission instead of opening the
        // preview.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(mContext);
            // 不设置保存目录，预览时不提供下载
            photoPreviewIntentBuilder.saveImgDir(null);
            // One image previews the tapped item alone; more than one previews the whole list
            // starting at the tapped index.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            EasyPermissions.requestPermissions(mContext, "圖片預覽需要以下權限:\n\n1.訪問設備上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen, so status, pay button and payment row refresh;
        // this is also the first load, as initView never calls getData.
        getData();
    }
}
