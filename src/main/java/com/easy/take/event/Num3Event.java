/*
 * Carries an immutable int count on the event bus, set once in the constructor.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 第三個分頁的數量
 */
public class Num3Event implements IEvent {

    private final int num;

    public Num3Event(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
