// Stand-in for SmartRefreshHeader's MaterialHeader: an indeterminate spinner, optionally on a tinted wave band.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends ProgressBar implements RefreshHeader {
    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** With the wave on, the spinner sits on a light band instead of the bare content. */
    public MaterialHeader setShowBezierWave(boolean show) {
        setBackgroundColor(show ? Color.parseColor("#22000000") : Color.TRANSPARENT);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
