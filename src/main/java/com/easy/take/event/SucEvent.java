/*
 * num selects the case, and CargoStatusLeftFragment reloads only when it equals 1.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 提交成功(1: 認領/訂單/資料, 3: 付款憑證)
 */
public class SucEvent implements IEvent {

    private final int num;

    public SucEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
