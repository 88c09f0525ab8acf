package com.obdelia.base.http;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obdelia.base.common.CommonApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from URLs into ImageViews, caching them in memory and in a folder of external
 * storage. There is one provider per cache folder.
 */
public class LoadImgProvider {

    private static final Map<String, LoadImgProvider> PROVIDERS = new HashMap<String, LoadImgProvider>();

    private final ImageLoader loader;
    private final DisplayImageOptions plain;
    private final DisplayImageOptions fading;

    private LoadImgProvider(String cacheDir) {
        File dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        dir.mkdirs();
        // A loader of its own, so that its files go to this provider's folder.
        loader = new ImageLoader() {
        };
        loader.init(new ImageLoaderConfiguration.Builder(CommonApp.getInstance())
                .diskCache(new UnlimitedDiskCache(dir))
                .build());
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        plain = builder.build();
        fading = builder.displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Returns the provider that caches under cacheDir, a path relative to external storage
     * such as "/2cloo/imgCache/".
     */
    public static synchronized LoadImgProvider getInstance(String cacheDir) {
        LoadImgProvider provider = PROVIDERS.get(cacheDir);
        if (provider == null) {
            provider = new LoadImgProvider(cacheDir);
            PROVIDERS.put(cacheDir, provider);
        }
        return provider;
    }

    /**
     * Shows the image at url in view once it is loaded; fadeIn makes it fade in when it comes
     * from the network or the disk.
     */
    public void load(String url, ImageView view, boolean fadeIn) {
        loader.displayImage(url, view, fadeIn ? fading : plain);
    }
}
