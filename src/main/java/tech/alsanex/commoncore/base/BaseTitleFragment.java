/*
 * Fragment version of the title-bar page: it registers on the event bus, builds BaseTitleDelegate
 * from the inflated content and routes loading calls to a BaseTitleActivity host.
 */
package tech.alsanex.commoncore.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aries.ui.view.title.TitleBarView;
import com.vise.xsnow.event.BusManager;

import tech.alsanex.commoncore.delegate.BaseTitleDelegate;
import tech.alsanex.commoncore.interf.IBaseTitleView;

/**
 * 带标题栏的Fragment基类: 标题栏取自布局(没有则不设置), 加载Dialog由所在Activity显示
 */
public abstract class BaseTitleFragment extends BaseFragment implements IBaseTitleView {

    @Override
    public void beforeSetTitleBar(TitleBarView titleBar) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        BusManager.getBus().register(this);
        // Done before super.onViewCreated, so its initView call finds the title bar already set
        // up; mContentView was set in onCreateView.
        new BaseTitleDelegate(mContentView, this, getClass());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated, so a view recreated from the back stack
        // registers once again.
        BusManager.getBus().unregister(this);
        super.onDestroyView();
    }

    public void showLoading() {
        // Under any other kind of host activity, both loading calls do nothing.
        if (mContext instanceof BaseTitleActivity) ((BaseTitleActivity) mContext).showLoading();
    }

    public void hideLoading() {
        if (mContext instanceof BaseTitleActivity) ((BaseTitleActivity) mContext).hideLoading();
    }
}
