/*
 * Small helpers: a tinted copy of a drawable and the app's display label.
 */
package tech.alsanex.commoncore.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 通用工具
 */
public class FastUtil {

    public static Drawable getTintDrawable(Drawable drawable, int color) {
        // mutate() comes first so the tint does not spread to other drawables that share the same
        // loaded state.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
