// Stand-in for AriesHoo UIWidget's KeyboardHelper: only the listener interface the app implements.
package com.aries.ui.helper.navigation;

import android.app.Activity;

public class KeyboardHelper {
    public interface OnKeyboardVisibilityChangedListener {
        boolean onKeyboardVisibilityChanged(Activity activity, boolean isOpen, int heightDiff, int navigationHeight);
    }
}
