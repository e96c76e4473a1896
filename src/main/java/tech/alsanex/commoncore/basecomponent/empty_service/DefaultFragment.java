/*
 * Shows a fixed empty-status layout under a title bar with a constant placeholder title. It is the
 * fallback screen that every stub service in this package returns where a real feature screen
 * would go.
 */
package tech.alsanex.commoncore.basecomponent.empty_service;

import android.os.Bundle;

import com.aries.ui.view.title.TitleBarView;

import tech.alsanex.commoncore.R;
import tech.alsanex.commoncore.base.BaseTitleFragment;

public class DefaultFragment extends BaseTitleFragment {

    @Override
    public int getContentLayout() {
        // The content is only the shared empty-state layout, and initView adds nothing to it.
        return R.layout.layout_status_layout_manager_empty;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("默认fragment");
    }

    public static DefaultFragment newInstance() {
        Bundle args = new Bundle();
        DefaultFragment fragment = new DefaultFragment();
        // An empty Bundle is attached so getArguments() returns non-null, unlike fragments built
        // with the bare constructor.
        fragment.setArguments(args);
        return fragment;
    }
}
