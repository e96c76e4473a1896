/*
 * Process-wide list of open activities in push order; BaseTitleActivity pushes in onCreate and
 * pops in onDestroy.
 */
package tech.alsanex.commoncore.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的Activity栈
 */
public class StackUtil {

    private static final StackUtil sInstance = new StackUtil();
    private final List<Activity> mActivities = new ArrayList<>();

    public static StackUtil getInstance() {
        return sInstance;
    }

    public void push(Activity activity) {
        mActivities.add(activity);
    }

    public void pop(Activity activity) {
        // Removes the first matching entry; an activity that is not in the list changes nothing.
        mActivities.remove(activity);
    }

    /**
     * The newest open activity of that class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            // Matches the exact class only, scanning from the newest push, so a subclass instance
            // is not returned for its parent class.
            if (mActivities.get(i).getClass() == cls) return mActivities.get(i);
        }
        return null;
    }

    public List<Activity> getActivities() {
        return new ArrayList<>(mActivities);
    }
}
