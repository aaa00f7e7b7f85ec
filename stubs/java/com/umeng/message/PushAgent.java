// Stand-in for the Umeng push SDK (outside code): keeps the enabled state and the click handler in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private boolean mEnabled;
    private UmengNotificationClickHandler mClickHandler;

    private PushAgent(Context appContext) {
        mContext = appContext;
    }

    /** One agent per application; a new application (as in a fresh test run) gets a new one. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    /**
     * The user tapped a pushed notification: while push is enabled the message goes to the click
     * handler. Returns whether it was delivered.
     */
    public boolean onNotificationClicked(UMessage msg) {
        if (!mEnabled || mClickHandler == null) {
            return false;
        }
        mClickHandler.handleMessage(mContext, msg);
        return true;
    }
}
