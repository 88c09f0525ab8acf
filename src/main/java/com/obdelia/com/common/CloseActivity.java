package com.obdelia.com.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the open activities, so that leaving the app can finish them all.
 */
public class CloseActivity {

    /** The activity in front, set by each activity in onResume. */
    public static Activity curActivity;

    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    private CloseActivity() {
    }

    public static synchronized void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** Finishes every registered activity and empties the registry. */
    public static synchronized void close() {
        List<Activity> open = new ArrayList<Activity>(ACTIVITIES);
        ACTIVITIES.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }
}
