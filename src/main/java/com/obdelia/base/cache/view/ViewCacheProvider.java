package com.obdelia.base.cache.view;

import android.util.LruCache;
import android.view.View;

import com.obdelia.base.cache.Cache;

/**
 * Hands out the one view cache shared by all list adapters. Adapters keep their keys apart by
 * prefixing them with their class name. The least recently used views are dropped past
 * MAX_VIEWS entries; an adapter then simply inflates the row again.
 */
public class ViewCacheProvider {

    private static final int MAX_VIEWS = 200;

    private static final Cache<View> VIEW_CACHE = new Cache<View>() {

        private final LruCache<String, View> views = new LruCache<String, View>(MAX_VIEWS);

        @Override
        public View get(String key, View dflt) {
            View view = views.get(key);
            return view == null ? dflt : view;
        }

        @Override
        public void put(String key, View value) {
            views.put(key, value);
        }
    };

    private ViewCacheProvider() {
    }

    public static Cache<View> getInstance() {
        return VIEW_CACHE;
    }
}
