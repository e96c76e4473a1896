// Stand-in for UIWidget's FindViewUtil: finds the first view of a type in a view tree.
package com.aries.ui.util;

import android.view.View;
import android.view.ViewGroup;

public class FindViewUtil {

    public static View getTargetView(View view, Class<?> target) {
        if (view == null || target.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = getTargetView(group.getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }
}
