/*
 * Loads any Glide source, such as a resource id or a URL, into an ImageView using the view's
 * context.
 */
package tech.alsanex.commoncore.manager;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载: 资源id或网址
 */
public class GlideManager {

    public static void loadImg(Object img, ImageView imageView) {
        Glide.with(imageView.getContext()).load(img).into(imageView);
    }
}
