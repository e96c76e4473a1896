/*
 * Carries one final int num through the event bus; the value is fixed when the event is built.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 登入頁返回(10)或資料變更
 */
public class ChangeEvent implements IEvent {

    private final int num;

    public ChangeEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
