// Stand-in for SmartRefreshLayout's RefreshLayout interface: what a refresh listener may call back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refreshing state and hides the header. */
    RefreshLayout finishRefresh();
}
