/*
 * Callback that reports either success or a failure with code and message.
 */
package com.easy.take.api;

/**
 * 版本檢查結果
 */
public interface CallBack {
    void onSuccess();

    void onFailure(String code, String msg);
}
