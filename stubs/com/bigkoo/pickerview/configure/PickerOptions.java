// Stand-in for Android-PickerView's picker settings: what the builders collect and the picker views read.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;

    public String titleText = "";
    public String submitText = "確定";
    public String cancelText = "取消";
    public int contentTextSize = 18;        // sp
    public int dividerColor = Color.LTGRAY;
    public int option1;                     // index highlighted when the list opens
    public int bgColor = Color.WHITE;
    public int titleBgColor = 0xFFF5F5F5;
    public int titleColor = Color.BLACK;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int textColorCenter = Color.BLACK;
    public int textColorOut = Color.GRAY;
    public Integer outSideColor;            // null: the dialog's own dim
    public boolean[] type = {true, true, true, false, false, false}; // year, month, day, hour, minute, second
    public String[] labels = {"", "", "", "", "", ""};

    public PickerOptions(Context context) {
        this.context = context;
    }
}
