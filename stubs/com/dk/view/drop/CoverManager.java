/*
 * Stand-in for the drag-to-dismiss bubble manager (com.dk.view.drop), which is not available to
 * this build. Only the calls this app makes: one shared instance that is bound to the activity
 * whose window hosts the dragged bubble and keeps the drag distance and the explosion time.
 */
package com.dk.view.drop;

import android.app.Activity;

public class CoverManager {

    private static CoverManager sInstance;

    private Activity mActivity;
    private int mMaxDragDistance;
    private int mExplosionTime;

    private CoverManager() {
    }

    public static synchronized CoverManager getInstance() {
        if (sInstance == null) {
            sInstance = new CoverManager();
        }
        return sInstance;
    }

    /** Binds the manager to the activity whose window the bubble is dragged over. */
    public void init(Activity activity) {
        mActivity = activity;
    }

    /** Distance in pixels past which a dragged bubble is dismissed. */
    public void setMaxDragDistance(int maxDistance) {
        mMaxDragDistance = maxDistance;
    }

    /** Length in milliseconds of the dismiss animation. */
    public void setExplosionTime(int time) {
        mExplosionTime = time;
    }
}
