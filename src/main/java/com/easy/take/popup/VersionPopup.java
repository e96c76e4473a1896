/*
 * Centered dialog with three tap targets, each of which reports a fixed code through CallBack.
 * imgGoogle sends "1" and imgAndroid sends "2", and both leave the dialog open, while tvDis sends
 * "3" and then dismisses. Only these three views are bound in onCreate. Every report goes through
 * a synchronized helper that skips a null listener.
 */
package com.easy.take.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.take.R;
import com.easy.take.entity.PaymentMethodBean;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class VersionPopup extends CenterPopupView {

    private ImageView imgGoogle;
    private ImageView imgAndroid;
    private TextView tvDis;
    private TextView tvCrm;
    private TextView tvGoogle;
    private Button btn;
    private CommonAdapter<PaymentMethodBean.DataBean> mAdapter;
    private ArrayList<PaymentMethodBean.DataBean> mList = new ArrayList<>();
    String type = "";
    String msg;
    Context context;
    CallBack back;

    public VersionPopup(Context context, CallBack back) {
        super(context);
        this.msg = msg;
        this.context = context;
        this.back = back;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvDis = findViewById(R.id.tv_dis);
        imgGoogle = findViewById(R.id.img_google);
        imgAndroid = findViewById(R.id.img_android);

        imgGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this tap, so repeated taps report "1" again each
                // time.
                callBack(back, "1");
            }
        });

        imgAndroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack(back, "2");
            }
        });

        tvDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this target closes the dialog, and it reports before dismissing.
                callBack(back, "3");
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
        return R.layout.version_popup;
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    /**
     * Null-checked dispatch used by all three listeners, so a popup built with a null CallBack
     * still closes on tvDis without reporting.
     */
    private synchronized void callBack(CallBack back, String value) {
        if (back != null) {
            back.onConfirm(value);
        }
    }

    /**
     * Single-string result type; ConfirmTipPopup's private callBack helper also takes this type.
     */
    public interface CallBack {
        void onConfirm(String value);
    }
}
