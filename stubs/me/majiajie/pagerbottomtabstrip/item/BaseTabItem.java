// Stand-in for the PagerBottomTabStrip library (me.majiajie.pagerbottomtabstrip): base view of one tab.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    /** Shows number as a badge; 0 or less hides it. */
    public abstract void setMessageNumber(int number);
}
