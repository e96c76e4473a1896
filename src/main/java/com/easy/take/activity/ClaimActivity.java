/*
 * Lets the user claim a parcel by entering its tracking number, picking the courier from a list
 * fetched from the server and adding a short description, then sends a signed claim request.
 * getData fills mList, which backs the single picker built by initOp. Choosing an entry in the
 * picker writes its text into tvCompany. The submit handler reads and checks the inputs, then
 * hands them to upData. A successful claim posts a SucEvent on the bus and closes the screen, and
 * a title-bar button opens CargoStatusActivity.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.easy.take.R;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.ExpressBean;
import com.easy.take.event.SucEvent;
import com.easy.take.user.UserGlobal;
import com.easy.take.utils.HexUtils;
import com.easy.take.utils.UIDialogUtils;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * 認領貨物
 */
public class ClaimActivity extends BaseTitleActivity {
    private SmartRefreshLayout refreshLayout;
    private RadiusEditText etNum;
    private TextView tvCompany;
    /**
     * Built once in initOp; its selection index is read back as a position in mList.
     */
    private OptionsPickerView pvOptions;
    /**
     * Courier list shared by getData (writer), the picker (display) and the tvCompany click
     * handler (emptiness check); it is always refilled in place, never reassigned.
     */
    private ArrayList<ExpressBean.DataBean> mList = new ArrayList();
    private EditText etRemark;
    private RadiusTextView tvBtn;
    private EditText etRemark2;


    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        Drawable drawable = getResources().getDrawable(R.mipmap.step2_logistics_details_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size
        // is set here first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        TextView textView = new TextView(mContext);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(15);
        textView.setText("貨物狀況");
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setCompoundDrawablePadding(10);
        // The custom icon-plus-text view goes into the title bar's right-hand container, which is
        // where its click handler below is attached.
        mTitleBar.getLinearLayout(Gravity.RIGHT).addView(textView);

        mTitleBar.setTitleMainText("認領貨物").setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setRightTextColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        textView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, CargoStatusActivity.class);
                // Both extras are passed as the strings "2", not ints, so the receiving screen
                // must read them as strings.
                intent.putExtra("index", "2");
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        etNum = findViewById(R.id.et_num);
        tvCompany = findViewById(R.id.tv_company);
        etRemark = findViewById(R.id.et_remark);
        tvBtn = findViewById(R.id.tv_btn);
        etRemark2 = findViewById(R.id.et_remark2);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
                // finishRefresh runs right after the request is started, so the pull-to-refresh
                // header closes at once and the loading indicator from getData covers the wait.
                getData();
                refreshLayout1.finishRefresh();
            }
        });
        getData();

        // getData only starts an asynchronous request, so the picker is built over mList before
        // the reply fills it; the same list object is later refilled in place.
        initOp();
        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the first fetch failed or has not returned, so a tap retries
                // the fetch instead of opening an empty picker.
                if (mList.size() > 0) {
                    pvOptions.show();
                } else {
                    getData();
                }
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The courier comes from tvCompany's displayed text, i.e. the name the picker
                // wrote there, and that name is what gets submitted.
                String tranCompay = tvCompany.getText().toString().trim();
                String wayBill = etNum.getText().toString().trim();
                String remark = etRemark.getText().toString().trim();
                String remark2= etRemark2.getText().toString().trim();
                // Checks run in this order and stop at the first failure with a dialog, so only
                // one problem is reported per tap.
                if (TextUtils.isEmpty(wayBill)) {
                    UIDialogUtils.showUIDialog(mContext, "填寫貨物快遞運單號");
                    return;
                }
                if (TextUtils.isEmpty(tranCompay)) {
                    UIDialogUtils.showUIDialog(mContext, "選擇貨物賣家發貨到集運倉的快遞公司");
                    return;
                }
                // The trimmed description must be 1 to 10 characters: "" and an 11-character entry
                // are both rejected, while exactly 10 passes.
                if (TextUtils.isEmpty(remark) || remark.length() > 10) {
                    UIDialogUtils.showUIDialog(mContext,"寫貨物簡介 (最多10個字)");
                    return;
                }
                // Only the courier, tracking number and first description are passed on.
                upData(tranCompay, wayBill, remark);//提交
            }
        });
    }

    /**
     * 提交
     *
     * @param tranCompay
     * @param wayBill
     * @param remark
     */
    private void upData(String tranCompay, String wayBill, String remark) {

        // Every path through the callbacks below ends in hideLoading, so the indicator cannot stay
        // up after a reply or failure.
        showLoading();
        // temp mirrors the four request parameters so HexUtils can compute the sign from them; the
        // sign itself is not in temp. Keep temp and the addParam chain in step, because the sign
        // is computed from temp alone.
        Map<String, String> temp = new HashMap<>();
        temp.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        temp.put("express", tranCompay);
        temp.put("express_number", wayBill);
        temp.put("description", remark);
        String sign = HexUtils.encrypt(temp, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/claim")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("express", tranCompay)
                .addParam("express_number", wayBill)
                .addParam("description", remark).addParam("sign", sign);
        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean) {
                // The code treats 100 as success; any other code shows the server's message and
                // leaves the screen open for another try.
                if (commentBean.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, commentBean.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The event is posted before finish, so screens listening on the bus
                            // hear about the new claim after this one closes.
                            BusManager.getBus().post(new SucEvent(1));
                            finish();
                        }
                    }).show();
                } else {
                    UIDialogUtils.showUIDialog(mContext, commentBean.getMsg());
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
     * 快遞公司列表
     */
    private void getData() {
        showLoading();
        Map<String, String> temp = new HashMap<>();
        // The courier list request has no parameters of its own, so the sign is computed over an
        // empty map.
        String sign = HexUtils.encrypt(temp, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/express")
                .addParam("sign", sign);
        request.request(new ACallback<ExpressBean>() {
            @Override
            public void onSuccess(ExpressBean expressBean) {
                if (expressBean.getCode() == 100) {
                    // clear then addAll replaces the contents while keeping the same list object
                    // that was handed to the picker in initOp.
                    mList.clear();
                    mList.addAll(expressBean.getData());
                } else {
                    // On an error code the previous list is left as it was.
                    UIDialogUtils.showUIDialog(mContext, expressBean.getMsg());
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

    private void initOp() {

        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen row's index in mList; options2 and options3 go unused
                // because only one column of data is supplied.
                String company = mList.get(options1).getPickerViewText();
                tvCompany.setText(company);

            }
        })

                .setTitleText("")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setCancelText("取消")
                .setSubmitText("確認")
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    // Selection changes while scrolling are not acted on; only confirming the
                    // picker updates tvCompany.
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // The picker receives the mList object itself, the same one getData refills.
        pvOptions.setPicker(mList);//添加数据

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_claim;
    }
}
