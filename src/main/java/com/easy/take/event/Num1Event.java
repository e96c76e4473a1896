/*
 * Carries the count that CargoStatusLeftFragment posts after each successful load.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 第一個分頁的數量
 */
public class Num1Event implements IEvent {

    private final int num;

    public Num1Event(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
