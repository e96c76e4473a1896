// Stand-in for Android-PickerView's BasePickerView: a bottom dialog with a cancel / title / submit bar over the picker body.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Always shows the picker in a platform Dialog pinned to the bottom of the screen. Each show()
 * builds a new bar and body from the options and replaces any dialog that is still open.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    private Dialog dialog;

    BasePickerView(PickerOptions options) {
        this.options = options;
    }

    /** The picker body, built afresh for each show() so it reflects the current data. */
    abstract View createBody(Context context);

    /** The submit button was pressed. */
    abstract void onSubmit(View submit);

    public void show() {
        Context context = options.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = barText(context, options.cancelText, options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(context, options.titleText, options.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, options.submitText, options.submitColor);
        submit.setOnClickListener(this::onSubmit);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        root.addView(createBody(context));

        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the alpha is used, as the dim amount, and the colour itself is never drawn:
        // 0x80000000 gives 128/255, about 0.5.
        if (options.outSideColor != null) window.setDimAmount(Color.alpha(options.outSideColor) / 255f);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    int dp(int value) {
        return (int) (value * options.context.getResources().getDisplayMetrics().density);
    }

    private TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }
}
