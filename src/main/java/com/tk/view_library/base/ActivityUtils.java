package com.tk.view_library.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open BaseActivity, so the app can close them all at once (update, exit).
 */
public class ActivityUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes a copy of the list, since each finished activity removes itself in onDestroy.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
