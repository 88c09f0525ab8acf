package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's link to the chat SDK. The most recently created helper is the shared instance.
 */
public class HXSDKHelper {

    /**
     * Told when the contact list has been synchronised.
     */
    public interface HXSyncListener {
        void onSyncSucess(boolean success);
    }

    private static HXSDKHelper me;

    protected Context appContext;
    private final List<HXSyncListener> syncContactsListeners = new ArrayList<HXSyncListener>();

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void onInit(Context context) {
        appContext = context;
    }

    /**
     * Signs out of the chat server; the callback, when given, hears the result.
     */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void notifyContactsSyncListener(boolean success) {
        List<HXSyncListener> listeners;
        synchronized (syncContactsListeners) {
            listeners = new ArrayList<HXSyncListener>(syncContactsListeners);
        }
        for (HXSyncListener listener : listeners) {
            listener.onSyncSucess(success);
        }
    }

    public void removeSyncContactListener(HXSyncListener listener) {
        synchronized (syncContactsListeners) {
            syncContactsListeners.remove(listener);
        }
    }
}
