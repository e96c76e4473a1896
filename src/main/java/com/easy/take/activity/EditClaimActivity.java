/*
 * Edits an existing shipment record. It is opened with a "type" extra and a serializable "data"
 * bean whose express company, tracking number, description and remark fill the form. Type "2"
 * reads a right-side bean, hides delete, locks the tracking number and company, and saves through
 * packageUpdate. Any other type reads a left-side bean, saves through claimUpdate and can delete
 * through claimDelete. The express company list is fetched on open and on pull-to-refresh into
 * mList, which backs the company picker; each request sends a sign built from its fields and
 * treats code 100 as success.
 */
package com.easy.take.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.easy.take.entity.CargoStatusLeftBean;
import com.easy.take.entity.CargoStatusRightBean;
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

public class EditClaimActivity extends BaseTitleActivity {

    private SmartRefreshLayout refreshLayout;
    private RadiusTextView tvBtn;
    private TextView tvCompany;
    private RadiusEditText etNum;
    private EditText etRemark;
    private OptionsPickerView pvOptions;
    private RadiusTextView tvDel;
    /**
     * Express companies from the last successful getData call; cleared and refilled on each
     * success, and indexed by the picker's first selection.
     */
    private ArrayList<ExpressBean.DataBean> mList = new ArrayList<>();
    /**
     * Read from the intent in initView; "2" selects the package branch, any other value the claim
     * branch, and it is checked again on company taps and on submit.
     */
    String type = "";
    /**
     * Record id sent with every save or delete; it stays empty when the intent carries no bean.
     */
    String id = "";
    private EditText etRemark2;

    /**
     * Set only when type is not "2"; used just to prefill the form.
     */
    CargoStatusLeftBean.DataBean._$1Bean bean;
    /**
     * Set only when type is "2"; used just to prefill the form.
     */
    CargoStatusRightBean.DataBean._$2Bean bean2;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("編輯")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_claim;
    }


    @Override
    public void initView(Bundle savedInstanceState) {


        // The refresh layout is looked up on mContentView while the other views use findViewById
        // on the activity.
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));


        etNum = findViewById(R.id.et_num);
        tvCompany = findViewById(R.id.tv_company);
        etRemark = findViewById(R.id.et_remark);
        tvBtn = findViewById(R.id.tv_btn);
        tvDel = findViewById(R.id.tv_del);
        etRemark2= findViewById(R.id.et_remark2); //备注


        // Assumes the caller always puts a String "type" extra; the equals checks below call
        // methods on it directly.
        type = (String) getIntent().getSerializableExtra("type");
        if (type.equals("2")) {
            // Delete is offered only for the claim branch, so claimDelete is never reached for
            // type "2".
            tvDel.setVisibility(View.GONE);
            bean2 = (CargoStatusRightBean.DataBean._$2Bean) getIntent().getSerializableExtra("data");
            // The tracking number cannot be edited for this type
            etNum.setFocusable(false);
            etNum.setFocusableInTouchMode(false);
            etNum.setLongClickable(false);

            if (bean2!=null){
                tvCompany.setText(bean2.getExpress());
                etNum.setText(bean2.getExpress_number());
                etRemark.setText(bean2.getDescription());
                etRemark2.setText((bean2.getRemark()));
                // Appending "" turns the bean's id into the string form sent as the "id"
                // parameter.
                id=bean2.getId()+"";
            }


        } else {
            // The cast assumes that any type other than "2" carries a left-side bean under "data".
            bean = (CargoStatusLeftBean.DataBean._$1Bean) getIntent().getSerializableExtra("data");
            if (bean!=null){
                tvCompany.setText(bean.getExpress());
                etNum.setText(bean.getExpress_number());
                etRemark.setText(bean.getDescription());
                etRemark2.setText((bean.getRemark()));

                id=bean.getId()+"";
            }
        }


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh only starts the request; the spinner is closed straight away, while
                // the loading dialog closes when the response arrives.
                getData();
                refreshLayout.finishRefresh();
            }
        });

        // The company list is requested before the picker is built, and the call returns at once,
        // so the picker is usually built while mList is still empty.
        getData();
        // The picker is given mList itself, and getData later fills that same list in place.
        initOp();


        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIDialogUtils.showCommonDialog1Btn(mContext, "是否删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms the dialog; del then shows its own
                        // result dialog.
                        del();

                    }
                }).show();
            }
        });


        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" records keep their company, in line with the locked tracking number.
                if (type.equals("2")) {
                    return;
                }

                // When the list is empty (for example if the first fetch failed), a tap refetches
                // instead of opening the picker, so the user must tap again once data arrives.
                if (mList.size() > 0) {
                    pvOptions.show();
                } else {
                    getData();
                }

            }
        });


        // Guarded against double taps so a fast second tap cannot send the same save twice.
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String com = tvCompany.getText().toString().trim(); //快遞公司
                String num = etNum.getText().toString().trim();     //快遞單號
                String desc = etRemark.getText().toString().trim(); //貨物簡介
                String remark = etRemark2.getText().toString().trim(); //備注



                // Fields are checked in this order, so the user sees the missing tracking number
                // before the missing company or description; the remark may stay empty.
                if (TextUtils.isEmpty(num)) {
                    UIDialogUtils.showUIDialog(mContext, "填寫貨物快遞運單號");
                    return;
                }


                if (TextUtils.isEmpty(com)) {
                    UIDialogUtils.showUIDialog(mContext, "選擇貨物賣家發貨到集運倉的快遞公司");
                    return;
                }

                if (TextUtils.isEmpty(desc)) {
                    UIDialogUtils.showUIDialog(mContext, "請填寫貨物簡介");
                    return;
                }




                // The same four trimmed values go to either endpoint; only the URL differs between
                // upData and edit.
                if (type.equals("2")){
                    upData(com,num,desc,remark);

                }else {
                    edit(com, num, desc, remark);
                }
            }
        });

    }

    /**
     * Deletes the claim with the current customer id and record id, then asks the caller to
     * refresh via SucEvent(1) once the user dismisses the result dialog.
     */
    private void del() {
        showLoading();
        // The map must hold the same names and values as the request parameters below, since the
        // sign is built from it.
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        params.put("id", id);

        String key = HexUtils.encrypt(params, mContext);
        // The customer id is read again here instead of reusing the map value; both reads go
        // through the same user getter.
        PostRequest request = ViseHttp.POST("/api/V3/claimDelete")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("id", id)
                .addParam("sign", key);

        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // Only code 100 counts as success; any other code shows the server message and
                // leaves the screen open.
                if (data.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, data.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The event and finish wait for the dialog button, so the success
                            // message is seen before the screen closes.
                            BusManager.getBus().post(new SucEvent(1));
                            finish();

                        }
                    }).show();
                } else {
                    UIDialogUtils.showUIDialog(mContext, data.getMsg());
                }
                // Called in both branches, so the loading dialog closes whether or not the server
                // reports success.
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Network or parse failures show a fixed message instead of the server text.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Saves a left-side claim through claimUpdate; on success it follows the same dialog, event
     * and close sequence as del.
     */
    private void edit(String com, String num, String desc,String remark) {
        showLoading();
        // All six fields plus the id go into the sign map; a field added to the request must also
        // be added here to keep the sign in step.
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        params.put("express", com);
        params.put("express_number", num);
        params.put("description", desc);
        params.put("remark", remark);

        params.put("id", id);
        String key = HexUtils.encrypt(params, mContext);

        PostRequest request = ViseHttp.POST("/api/V3/claimUpdate")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("express", com)
                .addParam("express_number", num)
                .addParam("id", id)
                .addParam("description", desc)
                .addParam("remark", remark)
                .addParam("sign", key);

        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // A code other than 100 keeps the user's edits on screen so they can correct and
                // resubmit.
                if (data.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, data.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BusManager.getBus().post(new SucEvent(1));
                            finish();

                        }
                    }).show();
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
     * Saves a type "2" package through packageUpdate with the same fields as edit; the tracking
     * number and company are the prefilled values, since the UI locks them for this type.
     */
    private void upData(String com, String num, String desc,String remark) {
        showLoading();
        // Insertion order differs from the request's addParam order; both hold the same keys and
        // values.
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "");
        params.put("express", com);
        params.put("express_number", num);

        params.put("id", id);

        params.put("remark", remark);
        params.put("description", desc);
        String key = HexUtils.encrypt(params, mContext);

        PostRequest request = ViseHttp.POST("/api/V3/packageUpdate")
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().id + "")
                .addParam("express", com)
                .addParam("express_number", num)
                .addParam("description", desc)
                .addParam("remark", remark)
                .addParam("id", id)
                .addParam("sign", key);

        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getCode() == 100) {
                    UIDialogUtils.showCommonDialog1Btn(mContext, data.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BusManager.getBus().post(new SucEvent(1));
                            finish();

                        }
                    }).show();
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
     * Loads the express company list for the picker; mList changes only on code 100, so a failed
     * call keeps the previous list.
     */
    private void getData() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // No fields are sent, so the sign is built from an empty map.
        String key = HexUtils.encrypt(params, mContext);
        PostRequest request = ViseHttp.POST("/api/V3/express").addParam("sign", key);


        request.request(new ACallback<ExpressBean>() {
            @Override
            public void onSuccess(ExpressBean data) {
                if (data.getCode() == 100) {
                    // Clearing first stops repeated refreshes from appending duplicates.
                    mList.clear();
                    mList.addAll(data.getData());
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
     * Builds the single company picker once; a selection writes the chosen company's picker text
     * into tvCompany.
     */
    private void initOp() {

        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first column is used; options1 is an index into mList as it stands when
                // the user confirms.
                String company = mList.get(options1).getPickerViewText();
                tvCompany.setText(company);


            }
        }).setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("確認")//确认按钮文字
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {

                    }
                }).build();
        // The picker gets one column, the list of companies.
        pvOptions.setPicker(mList);

    }
}
