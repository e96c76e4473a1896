/*
 * Title-bar page hooks; both base classes leave beforeSetTitleBar empty, and subclasses supply
 * setTitleBar.
 */
package tech.alsanex.commoncore.interf;

import com.aries.ui.view.title.TitleBarView;

/**
 * 带标题栏的页面
 */
public interface IBaseTitleView {

    void beforeSetTitleBar(TitleBarView titleBar);

    void setTitleBar(TitleBarView titleBar);
}
