// Stand-in for XPopup's XPopupImageLoader: how the image viewer loads a picture into its ImageView.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
