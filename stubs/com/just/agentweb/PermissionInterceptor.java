// Stand-in for the AgentWeb library (com.just.agentweb): the type of AgentWeb's permission interceptor,
// which the app hands on to the downloader.
package com.just.agentweb;

public interface PermissionInterceptor {
}
