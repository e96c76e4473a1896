// Stand-in for XSnow's BusManager: an event bus that calls the registered objects' @Subscribe
// methods whose parameter accepts the event, on the main thread.
package com.vise.xsnow.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusManager {
    private static final IBus BUS = new IBus() {
        private final List<Object> subscribers = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void register(Object object) {
            if (!subscribers.contains(object)) subscribers.add(object);
        }

        @Override
        public void unregister(Object object) {
            subscribers.remove(object);
        }

        @Override
        public void post(final IEvent event) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        post(event);
                    }
                });
                return;
            }
            for (Object subscriber : subscribers) {
                for (Method method : subscriber.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (method.isAnnotationPresent(Subscribe.class) && types.length == 1 && types[0].isInstance(event)
                            && subscribers.contains(subscriber)) {
                        try {
                            method.invoke(subscriber, event);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }
            }
        }
    };

    public static IBus getBus() {
        return BUS;
    }
}
