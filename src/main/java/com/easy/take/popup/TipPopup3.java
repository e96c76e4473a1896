/*
 * Centered dialog that shows the pointRule text passed to the constructor and closes when its
 * button is pressed. The text is set in onCreate, once the views from the getImplLayoutId layout
 * are bound.
 */
package com.easy.take.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.easy.take.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class TipPopup3 extends CenterPopupView {

    private RadiusTextView tvBtn;
    TextView tv_text;
    Context context;
    /**
     * Starts empty and is overwritten by the constructor argument; onCreate shows whatever it
     * holds at that point.
     */
    String pointRule = "";

    public TipPopup3(Context context, String pointRule) {
        super(context);
        this.context = context;
        this.pointRule = pointRule;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvBtn = findViewById(R.id.tv_btn);
        tv_text = findViewById(R.id.tv_text);

        tv_text.setText(pointRule);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        return R.layout.tip_popup3;
    }

    @Override
    protected int getMaxHeight() {
        // 85% of the window height, e.g. 1600 px gives 1360 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

}
