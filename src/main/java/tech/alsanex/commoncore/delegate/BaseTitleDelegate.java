/*
 * Finds the title bar inside a page view and sets it up. A back icon and back click are added only
 * when an activity of the given class is on StackUtil's stack, and the title comes from that
 * activity. The global TitleBarViewControl is applied next, then the page's beforeSetTitleBar and
 * setTitleBar hooks, in that order.
 */
package tech.alsanex.commoncore.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.aries.ui.util.FindViewUtil;
import com.aries.ui.view.title.TitleBarView;

import tech.alsanex.commoncore.R;
import tech.alsanex.commoncore.app.FastManager;
import tech.alsanex.commoncore.interf.IBaseTitleView;
import tech.alsanex.commoncore.interf.TitleBarViewControl;
import tech.alsanex.commoncore.manager.LoggerManager;
import tech.alsanex.commoncore.utils.FastUtil;
import tech.alsanex.commoncore.utils.StackUtil;

public class BaseTitleDelegate {
    public TitleBarView mTitleBar;

    public BaseTitleDelegate(final View view, IBaseTitleView baseView, final Class<?> cls) {
        mTitleBar = view.findViewById(R.id.titleBar_headFastLib);
        final Context context = view.getContext();
        // When the fixed id is absent, the hierarchy is searched for any TitleBarView; if none
        // exists the constructor returns early, mTitleBar stays null and no hooks run.
        if (mTitleBar == null) mTitleBar = (TitleBarView) FindViewUtil.getTargetView(view, TitleBarView.class);
        if (mTitleBar == null) return;
        LoggerManager.i("class:" + cls.getSimpleName());
        final Drawable drawable = FastUtil.getTintDrawable(context.getResources().getDrawable(R.drawable.common_icon_back), context.getResources().getColor(R.color.text_tip));
        // When no activity of this class is on the stack, no icon or listener is set and the title
        // is empty.
        Activity activity = StackUtil.getInstance().getActivity(cls);
        mTitleBar.setLeftTextDrawable(activity == null ? null : drawable)
                .setOnLeftTextClickListener(activity != null ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is looked up again at click time, so the click acts on
                        // whatever instance is on the stack then and does nothing if none is.
                        Activity activity = StackUtil.getInstance().getActivity(cls);
                        if (activity != null) activity.onBackPressed();
                    }
                } : null)
                .setTextColor(context.getResources().getColor(R.color.colorWhite))
                .setTitleMainText(getTitle(activity));
        // The global control runs before the page hooks, so those hooks can override what it sets.
        TitleBarViewControl titleBarViewControl = FastManager.getInstance().getTitleBarViewControl();
        if (titleBarViewControl != null) titleBarViewControl.createTitleBarViewControl(mTitleBar, cls);
        baseView.beforeSetTitleBar(mTitleBar);
        baseView.setTitleBar(mTitleBar);
    }

    private CharSequence getTitle(Activity activity) {
        if (activity == null) return "";
        CharSequence appName = FastUtil.getAppName(activity);
        CharSequence title = activity.getTitle();
        // A title equal to the app name shows as empty; for example, an activity whose title is
        // the app's label gets "".
        if (title == null || title.equals(appName)) return "";
        return title;
    }
}
