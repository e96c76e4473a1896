package tech.alsanex.commoncore.interf;

import com.aries.ui.view.title.TitleBarView;

/**
 * 全局标题栏样式
 */
public interface TitleBarViewControl {

    /**
     * @return whether the bar was styled
     */
    boolean createTitleBarViewControl(TitleBarView titleBar, Class<?> cls);
}
