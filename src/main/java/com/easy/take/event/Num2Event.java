/*
 * Carries an immutable int count on the event bus, set once in the constructor.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 第二個分頁的數量
 */
public class Num2Event implements IEvent {

    private final int num;

    public Num2Event(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
