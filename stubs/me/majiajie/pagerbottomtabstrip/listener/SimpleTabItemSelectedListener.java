// Stand-in for the PagerBottomTabStrip library (me.majiajie.pagerbottomtabstrip): tab selection callback.
package me.majiajie.pagerbottomtabstrip.listener;

public interface SimpleTabItemSelectedListener {
    void onSelected(int index, int old);
}
