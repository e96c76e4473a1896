/*
 * Carries an immutable int num on the event bus, set once in the constructor.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 支付成功
 */
public class PaySucEvent implements IEvent {

    private final int num;

    public PaySucEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
