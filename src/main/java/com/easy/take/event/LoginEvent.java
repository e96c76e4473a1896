/*
 * Carries an immutable int num on the event bus when it is posted.
 */
package com.easy.take.event;

import com.vise.xsnow.event.IEvent;

/**
 * 登入成功
 */
public class LoginEvent implements IEvent {

    private final int num;

    public LoginEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
