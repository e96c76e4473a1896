/*
 * Wraps click handling so that a click reaches onNoDoubleClick only if more than the throttle
 * interval has passed since the last accepted click.
 */
package tech.alsanex.commoncore.utils;

import android.view.View;

/**
 * 防止重复点击的类
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    /**
     * 最短点击间隔时间
     */
    private int mThrottleFirstTime = 1000;
    /**
     * Starting at 0 lets the first click always pass, since the current epoch time is far larger
     * than any interval.
     */
    private long mLastClickTime = 0;

    public OnNoDoubleClickListener() {

    }

    public OnNoDoubleClickListener(int throttleFirstTime) {
        mThrottleFirstTime = throttleFirstTime;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        //执行点击
        if (elapsedTime > mThrottleFirstTime) {
            mLastClickTime = currentClickTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
