/*
 * Centered XPopup dialog that shows one caller-supplied message and a single button. Pressing the
 * button reports an empty string to the CallBack given at construction and then closes the dialog.
 * The constructor only stores the context, message and callback. onCreate binds the views from the
 * layout named by getImplLayoutId, so the message reaches the screen only when the popup is
 * created.
 */
package com.easy.take.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.take.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class ConfirmTipPopup extends CenterPopupView {

    private RelativeLayout rlBg;
    private LinearLayout llBg;
    private TextView tvTxt;
    private TextView tvBtn;
    private ImageView img;
    String msg = "";
    Context context;
    CallBack back;

    public ConfirmTipPopup(Context context, String msg, CallBack back) {
        super(context);
        this.context = context;
        this.msg = msg;
        this.back = back;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rlBg = findViewById(R.id.rl_bg);
        llBg = findViewById(R.id.ll_bg);
        tvTxt = findViewById(R.id.tv_txt);
        tvBtn = findViewById(R.id.tv_btn);
        img = findViewById(R.id.img);

        tvTxt.setText(msg);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back is called without a null check, so a popup built with a null callback
                // throws on this tap. The call runs before dismiss(), so the dialog is still open
                // while the callback works.
                back.onConfirm("");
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
        return R.layout.layout_confirm_tip_popup;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the dialog at 85% of the window height, truncated to whole pixels: a 1999 px window
        // gives 1699.15, so 1699.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    private synchronized void callBack(VersionPopup.CallBack back, String value) {
        if (back != null) {
            back.onConfirm(value);
        }
    }

    /**
     * Single-string result type that the button reports through, always with an empty string in
     * this class.
     */
    public interface CallBack {
        void onConfirm(String value);
    }
}
