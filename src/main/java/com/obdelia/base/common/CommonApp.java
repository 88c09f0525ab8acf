package com.obdelia.base.common;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base Application: keeps the running instance and its application context reachable from
 * static code, and configures the shared image loader before any screen displays an image.
 */
public class CommonApp extends Application {

    private static CommonApp instance;

    /** The application context, set in onCreate before subclasses run their own set-up. */
    public static Context applicationContext;

    public static CommonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(applicationContext));
    }
}
