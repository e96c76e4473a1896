package com.easy.take.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/**
 * XPopup 大图浏览的图片加载
 */
public class ImageLoaderXp implements XPopupImageLoader {

    private Context mContext;

    public ImageLoaderXp(Context context) {
        this.mContext = context;
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Glide.with(mContext).load(uri).into(imageView);
    }
}
