/*
 * Centered dialog with a close icon and one button. The icon only dismisses, while the button
 * opens ApplyActivity and then dismisses. Both listeners are attached in onCreate after the views
 * are found in the layout returned by getImplLayoutId, and the height is capped at 85% of the
 * window.
 */
package com.easy.take.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.aries.ui.view.radius.RadiusTextView;
import com.easy.take.R;
import com.easy.take.activity.ApplyActivity;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class TipPopup2 extends CenterPopupView {

    private ImageView imgClose;
    private RadiusTextView tvBtn;
    String msg;
    Context context;

    public TipPopup2(Context context, String msg) {
        super(context);
        this.msg = msg;
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        imgClose = findViewById(R.id.img_close);
        tvBtn = findViewById(R.id.tv_btn);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches through the context passed to the constructor, then dismisses, so
                // navigation is requested before the dialog goes away.
                context.startActivity(new Intent(context, ApplyActivity.class));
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
        return R.layout.tip_popup2;
    }

    @Override
    protected int getMaxHeight() {
        // Truncating cast: a 2001 px window gives 1700.85, so 1700 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

}
