// Stand-in for the AgentWeb library (com.just.agentweb): may veto an action that needs permissions.
package com.just.agentweb;

public interface PermissionInterceptor {
    /** true stops the action (for a download, action is "download"). */
    boolean intercept(String url, String[] permissions, String action);
}
