/*
 * Splash screen that waits half a second, opens MainActivity and finishes itself, so pressing back
 * on the main screen does not return here.
 */
package com.easy.take.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.view.title.TitleBarView;
import com.easy.take.MainActivity;
import com.easy.take.R;

import tech.alsanex.commoncore.base.BaseTitleActivity;

public class GuideActivity extends BaseTitleActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        // When not the root of its task, for example when the launcher opens it while the app's
        // task already runs, it finishes at once instead of starting another MainActivity.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (!StatusBarUtil.isSupportStatusBarFontChange()) {
            //不支持修改状态栏字体时全屏显示
            Window window = getWindow();
            // Hides the status bar on devices whose status-bar text colour cannot be changed.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initViews();
    }

    private void initViews() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setLeftTextDrawable(null).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_guide;
    }
}
