// Stand-in for Android-PickerView's OptionsPickerView: a one-column list of options in a bottom dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private List<?> items = Collections.emptyList();
    private int current;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        current = options.option1;
    }

    /** The list is kept by reference and read again at each show(). */
    public void setPicker(List<?> items) {
        this.items = items;
    }

    /** Does what tapping row {@code index} does: reports it to the listeners and closes the picker. */
    public void select(int index) {
        select(index, null);
    }

    private void select(int index, View view) {
        current = index;
        if (options.optionsSelectChangeListener != null) options.optionsSelectChangeListener.onOptionsSelectChanged(index, 0, 0);
        dismiss();
        if (options.optionsSelectListener != null) options.optionsSelectListener.onOptionsSelect(index, 0, 0, view);
    }

    private static String label(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    View createBody(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(options.dividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(context);
            row.setText(label(items.get(i)));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize);
            row.setTextColor(i == current ? options.textColorCenter : options.textColorOut);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, dp(10), 0, dp(10));
            final int index = i;
            row.setOnClickListener(v -> select(index, v));
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // At most 40% of the screen tall; longer lists scroll.
        final int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * .4f);
        ScrollView scroll = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        scroll.addView(list);
        return scroll;
    }

    /** Submit confirms the highlighted row (the one set by setSelectOptions, or the last chosen). */
    @Override
    void onSubmit(View submit) {
        if (current >= 0 && current < items.size()) select(current, submit);
        else dismiss();
    }
}
