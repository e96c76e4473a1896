// Stand-in for Android-PickerView's TimePickerView: number wheels for the chosen date fields in a bottom dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    // Wheels in setType order: year, month, day, hour, minute, second.
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar calendar = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    /** Does what confirming {@code date} does: reports it to the listener and closes the picker. */
    public void select(Date date) {
        select(date, null);
    }

    private void select(Date date, View view) {
        calendar.setTime(date);
        dismiss();
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(date, view);
    }

    @Override
    View createBody(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (i >= options.type.length || !options.type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            wheel.setValue(calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheels[i] = wheel;
            row.addView(wheel);
            String label = options.labels[i];
            if (label != null && !label.isEmpty()) {
                TextView text = new TextView(context);
                text.setText(label);
                text.setTextColor(options.textColorCenter);
                row.addView(text);
            }
        }
        return row;
    }

    /** Builds the date from the shown wheels; fields without a wheel keep their current values. */
    @Override
    void onSubmit(View submit) {
        Calendar chosen = (Calendar) calendar.clone();
        int day = wheels[2] != null ? wheels[2].getValue() : chosen.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, 1); // so a new month never overflows into the next
        if (wheels[0] != null) chosen.set(Calendar.YEAR, wheels[0].getValue());
        if (wheels[1] != null) chosen.set(Calendar.MONTH, wheels[1].getValue() - 1);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) {
            if (wheels[i] != null) chosen.set(FIELDS[i], wheels[i].getValue());
        }
        select(chosen.getTime(), submit);
    }
}
