/*
 * Lets a logged-in user view and edit their profile name, phone and sex against the server.
 * initView binds the views and wires the two sex buttons, the submit button and pull-to-refresh,
 * then calls getData to fill the form. The fields name, tel and sex hold the form state shared by
 * the handlers and both requests: the sex buttons and getData write sex, submit writes name and
 * tel, and upData sends all three. A successful upData broadcasts a SucEvent and then calls
 * getData again, so the form shows what the server stored.
 */
package com.easy.take.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.easy.take.entity.CommentBean;
import com.easy.take.entity.UserBean;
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

import java.util.HashMap;
import java.util.Map;

import tech.alsanex.commoncore.base.BaseTitleActivity;
import tech.alsanex.commoncore.manager.GlideManager;
import tech.alsanex.commoncore.utils.OnNoDoubleClickListener;

/**
 * Describe: 用户资料页
 */
public class UserDataActivity extends BaseTitleActivity {
    private TextView etName;
    private TextView tvMan;
    private ImageView imgMan;
    private TextView tvWoman;
    private ImageView imgWoman;
    private EditText etPhone;
    private TextView tvBtn;
    private ImageView imgHead;
    private SmartRefreshLayout refreshLayout;
    /**
     * Form values as they will be posted. sex stays empty until a sex button is tapped or getData
     * fills it, and the submit check relies on that.
     */
    String name = "";
    String tel = "";
    String sex = "";

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("編輯個人資料")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(Color.TRANSPARENT)
        ;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        tvMan = findViewById(R.id.tv_man);
        imgMan = findViewById(R.id.img_man);
        tvWoman = findViewById(R.id.tv_woman);
        imgWoman = findViewById(R.id.img_woman);
        etPhone = findViewById(R.id.et_phone);
        tvBtn = findViewById(R.id.tv_btn);
        imgHead = findViewById(R.id.img_head);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down reloads the profile through getData.
        refreshLayout.setRefreshHeader(new BezierCircleHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
                refreshLayout.finishRefresh();
            }
        });
        // Selecting the first option restyles both buttons as a pair, shows only this option's
        // marker image and swaps the head image. The second handler mirrors this with the opposite
        // styles.
        tvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMan.setBackgroundResource(R.drawable.bg_common_submit_btn_r5);
                tvWoman.setBackgroundResource(R.drawable.bg_gary_stroke_r5);
                tvMan.setTextColor(Color.WHITE);
                tvWoman.setTextColor(getResources().getColor(R.color.text_title));
                imgMan.setVisibility(View.VISIBLE);
                imgWoman.setVisibility(View.GONE);
                // Sex codes sent to the server are "1" here and "2" in the other handler. getData
                // maps a returned 1 to this same styling.
                sex = "1";
                GlideManager.loadImg(R.mipmap.mine_head_photo, imgHead);
            }
        });
        tvWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMan.setBackgroundResource(R.drawable.bg_gary_stroke_r5);
                tvWoman.setBackgroundResource(R.drawable.bg_red_r5);
                tvWoman.setTextColor(Color.WHITE);
                tvMan.setTextColor(getResources().getColor(R.color.text_title));
                imgMan.setVisibility(View.GONE);
                imgWoman.setVisibility(View.VISIBLE);
                sex = "2";
                GlideManager.loadImg(R.mipmap.woman_heard, imgHead);
            }
        });
        // Checks run in the order name, sex, phone. The first empty one shows a dialog and
        // returns, so upData only runs when all three are non-empty after trimming.
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // name is stored before its check, so a blank entry leaves an empty string in the
                // field. tel is read only once name and sex have passed.
                name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    UIDialogUtils.showUIDialog(mContext, "請填寫你的名字");
                    return;
                }
                if (TextUtils.isEmpty(sex)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇性別");
                    return;
                }
                tel = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    UIDialogUtils.showUIDialog(mContext, "請填寫電話號碼");
                    return;
                }
                upData();
            }
        });
        getData();
    }

    /**
     * 上传数据
     */
    private void upData() {
        // Without a logged-in user nothing is sent and no loading indicator appears. The id posted
        // below comes from the current user.
        if (!UserGlobal.getUserImp().isLogin()) return;
        showLoading();
        // The sign is computed from the same four values that are posted below. A parameter added
        // to or changed in the request has to be changed in this map as well, or the sign no
        // longer covers what is sent.
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        params.put("telephone", tel);
        params.put("name", name);
        params.put("sex", sex);
        String sign = HexUtils.encrypt(params, mContext);
        ViseHttp.POST("/api/V3/update")
                .addParam("id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("telephone", tel)
                .addParam("name", name)
                .addParam("sex", sex)
                .addParam("sign", sign)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean response) {
                        // Code 100 is treated as success: other listeners on the bus are told
                        // through SucEvent(1), the server message is shown and the profile is
                        // reloaded. Any other code only shows the server message.
                        if (response.getCode() == 100) {
                            BusManager.getBus().post(new SucEvent(1));
                            UIDialogUtils.showUIDialog(mContext, response.getMsg());
                            getData();
                        } else {
                            UIDialogUtils.showUIDialog(mContext, response.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Transport failures show the generic comment_resp_fail string instead of
                        // errMsg.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }


    /**
     * 获取个人信息
     */
    private void getData() {
        // Same login guard as upData.
        if (!UserGlobal.getUserImp().isLogin()) return;
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Only the customer id is signed and sent for this request.
        params.put("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id);
        String sign = HexUtils.encrypt(params, mContext);
        ViseHttp.POST("/api/V3/profile")
                .addParam("customer_id", "" + UserGlobal.getUserImp().getCurrentUser().id)
                .addParam("sign", sign)
                .request(new ACallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean response) {
                        if (response.getCode() == 100) {
                            etName.setText(response.getData().getName());
                            etPhone.setText(response.getData().getTelephone());
                            // sex takes the server number as text. A pre-filled form can therefore
                            // be submitted without tapping a sex button. A value of 1 picks the
                            // first style and any other value picks the second; for example, 2
                            // gives the second style with sex set to "2".
                            sex = response.getData().getSex() + "";
                            if (response.getData().getSex() == 1) {
                                tvMan.setBackgroundResource(R.drawable.bg_common_submit_btn_r5);
                                tvWoman.setBackgroundResource(R.drawable.bg_gary_stroke_r5);
                                tvMan.setTextColor(Color.WHITE);
                                tvWoman.setTextColor(getResources().getColor(R.color.text_title));
                                imgMan.setVisibility(View.VISIBLE);
                                imgWoman.setVisibility(View.GONE);
                                GlideManager.loadImg(R.mipmap.mine_head_photo, imgHead);
                            } else {
                                tvMan.setBackgroundResource(R.drawable.bg_gary_stroke_r5);
                                tvWoman.setBackgroundResource(R.drawable.bg_red_r5);
                                tvWoman.setTextColor(Color.WHITE);
                                tvMan.setTextColor(getResources().getColor(R.color.text_title));
                                imgMan.setVisibility(View.GONE);
                                imgWoman.setVisibility(View.VISIBLE);
                                GlideManager.loadImg(R.mipmap.woman_heard, imgHead);
                            }

                        } else {
                            UIDialogUtils.showUIDialog(mContext, response.getMsg());
                        }
                        // The pull-to-refresh animation is finished in onRefresh, once the request
                        // is sent; only the loading indicator is closed here.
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
     * Layout handed to the base activity. Every id looked up in initView must exist in it.
     */
    @Override
    public int getContentLayout() {
        return R.layout.activity_user_data;
    }
}
