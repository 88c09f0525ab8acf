package com.obdelia.com;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this before each test sets up its application (it is named in
 * META-INF/services): every test starts as a new process of the app would (StandIn.newProcess).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            StandIn.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
