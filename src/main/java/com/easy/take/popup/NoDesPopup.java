/*
 * Centered dialog that prompts for missing cargo descriptions, styled and routed by how many
 * entries of the passed list are selected. onCreate counts the selected entries into size and
 * keeps the last selected one in bean. More than one selection gives the red theme and its
 * message, while zero or one gives the blue theme. The button then opens EditClaimActivity for a
 * single selected entry, or CargoStatusActivity in every other case, and dismisses.
 */
package com.easy.take.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.take.R;
import com.easy.take.activity.CargoStatusActivity;
import com.easy.take.activity.EditClaimActivity;
import com.easy.take.entity.CargoStatusRightBean;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

public class NoDesPopup extends CenterPopupView {

    private RelativeLayout rlBg;
    private LinearLayout llBg;
    private TextView tvTxt;
    private TextView tvBtn;
    private ImageView img;
    String msg;
    Context context;
    /**
     * Count of selected entries, added to by the scan in onCreate; both the styling and the click
     * route read it.
     */
    int size = 0;
    ArrayList<CargoStatusRightBean.DataBean._$2Bean> mBeanList;
    /**
     * Last selected entry found by the scan, or null when nothing is selected.
     */
    CargoStatusRightBean.DataBean._$2Bean bean;

    public NoDesPopup(Context context, ArrayList<CargoStatusRightBean.DataBean._$2Bean> mBeanList) {
        super(context);
        this.msg = msg;
        this.context = context;
        this.mBeanList = mBeanList;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rlBg = findViewById(R.id.rl_bg);
        llBg = findViewById(R.id.ll_bg);
        tvTxt = findViewById(R.id.tv_txt);
        tvBtn = findViewById(R.id.tv_btn);
        img = findViewById(R.id.img);
        // mBeanList must be non-null. Because the scan runs in order, bean ends as the last
        // selected entry: selections at indexes 0 and 2 give size 2 and bean at index 2.
        for (int i = 0; i < mBeanList.size(); i++) {
            if (mBeanList.get(i).isSel()) {
                size++;
                bean = mBeanList.get(i);
            }
        }

        // Only strictly more than one selection picks red, so zero selections fall through to the
        // blue branch.
        if (size > 1) {
            rlBg.setBackgroundResource(R.drawable.bg_red_tip_r10);
            llBg.setBackgroundResource(R.drawable.bg_red_tip_bg_r10);
            tvTxt.setText("包含未填寫貨物簡介的包裹，準確的貨物簡介能加快報關及通關速度！");
            tvBtn.setBackgroundResource(R.drawable.bg_red_tip_btn_r5);
            img.setImageResource(R.mipmap.popup_tips_icon2);
        } else {
            rlBg.setBackgroundResource(R.drawable.bg_blue_tip_r10);
            llBg.setBackgroundResource(R.drawable.bg_blue_tip_bg_r10);
            tvTxt.setText("請填寫貨物簡介，準確的貨物簡介能加快報關及通關速度！");
            tvBtn.setBackgroundResource(R.drawable.bg_blue_tip_btn_r5);
            img.setImageResource(R.mipmap.popup_tips_icon1);
        }

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes on exactly one selection: size 1 sends that entry to EditClaimActivity.
                // Size 0 or 2 and above opens CargoStatusActivity with no entry attached, so the
                // null bean of the zero case is never sent.
                if (size == 1) {
                    //申报
                    Intent intent = new Intent(context, EditClaimActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                } else {
                    //货物简介
                    Intent intent = new Intent(context, CargoStatusActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("index", "1");
                    context.startActivity(intent);
                }

                dismiss();
            }
        });
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_no_des_popup;
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

}
