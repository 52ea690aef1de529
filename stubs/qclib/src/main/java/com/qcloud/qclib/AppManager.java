// Stand-in for com.qcloud.qclib.AppManager: the stack of open activities.
package com.qcloud.qclib;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() { return INSTANCE; }

    public void addActivity(Activity activity) { activities.add(activity); }

    /** Forgets the activity and finishes it unless it is already finishing. */
    public void killActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) activity.finish();
    }

    /** Finishes every open activity of that class. */
    public void killActivity(Class<?> cls) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.getClass() == cls) {
                it.remove();
                activity.finish();
            }
        }
    }

    public void killAllActivity() {
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    /** Leaves the app by closing all of its screens. */
    public void appExit(Context context) { killAllActivity(); }
}
