package com.obdelia.com.jpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with push enabled. It asks the system to restart it when the process is killed, so the
 * app's process comes back and push delivery resumes.
 */
public class RebootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
