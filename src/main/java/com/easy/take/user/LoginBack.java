/*
 * A single-method callback that hands back an untyped result and a String code.
 */
package com.easy.take.user;

/**
 * 登入/註冊結果
 */
public interface LoginBack {
    /**
     * data is typed as Object, so implementers must cast it before use.
     */
    void onBack(Object data, String code);
}
