/*
 * Event-bus event carrying whether the user is now logged in (true) or out.
 */
package tech.alsanex.commoncore.event;

import com.vise.xsnow.event.IEvent;

/**
 * 登录状态变化
 */
public class LoginChangeEvent implements IEvent {

    private final boolean login;

    public LoginChangeEvent(boolean login) {
        this.login = login;
    }
}
