/*
 * Centered dialog that shows a fixed stair-surcharge notice and closes when its button is pressed.
 * The notice lists per-floor fees by total order weight in bands up to 100 kg. The text is built
 * into the class, not passed in, and is only displayed; no fee is computed here.
 */
package com.easy.take.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.easy.take.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class TipPopup4 extends CenterPopupView {

    private RadiusTextView tvBtn;
    TextView tv_text;
    /**
     * Lines are joined with \n so the TextView shows the header, each weight band and the closing
     * notes on separate lines; changing a fee means editing this literal.
     */
    String text = "樓梯附加費(每訂單總重):\n"
            + "8級=1層(不足8級當1層算)\n"
            + "10KGS以下 每層附加費 HKD$15\n"
            + "11-20KGS以下 每層附加費 HKD$40\n"
            + "21-30KGS以下 每層附加費 HKD$60\n"
            + "31-40KGS以下 每層附加費 HKD$120\n"
            + "41-50KGS以下 每層附加費 HKD$180\n"
            + "51-60KGS以下 每層附加費 HKD$250\n"
            + "61-70KGS以下 每層附加費 HKD$300\n"
            + "71-80KGS以下 每層附加費 HKD$360\n"
            + "81-90KGS以下 每層附加費 HKD$420\n"
            + "91-100KGS以下 每層附加費 HKD$480\n"
            + "超出以上重量請聯絡客服另外報價\n"
            + "以上樓梯費用，運輸送達後直接收取現金";
    Context context;

    public TipPopup4(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvBtn = findViewById(R.id.tv_btn);
        tv_text = findViewById(R.id.tv_text);

        tv_text.setText(text);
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
        return R.layout.tip_popup4;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 85% of the window, e.g. 2400 px allows 2040 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

}
