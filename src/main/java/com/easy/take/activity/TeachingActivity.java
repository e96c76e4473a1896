/*
 * Shows a single teaching image in a PhotoView, which lets the user zoom and pan it.
 */
package com.easy.take.activity;

import android.os.Bundle;

import com.aries.ui.view.title.TitleBarView;
import com.easy.take.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import tech.alsanex.commoncore.base.BaseTitleActivity;

/**
 * 集運教學頁面
 */
public class TeachingActivity extends BaseTitleActivity {
    private PhotoView photoView;
    List<Integer> list = new ArrayList<>();

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("集運教學");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_teaching;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        photoView = findViewById(R.id.photo_view);
        list.add(R.mipmap.tearch);

        // The tutorial image is loaded straight from its resource id into the zoomable view.
        photoView.setImageResource(R.mipmap.tearch);
    }
}
