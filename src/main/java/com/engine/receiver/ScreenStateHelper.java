/*
 * Turns the system's screen-on, screen-off and user-present broadcasts into calls on one
 * ScreenStateListener. registerListener creates a single receiver and registers it with the stored
 * context. unregisterListener removes that receiver, and a later registerListener call makes a
 * fresh one. The listener can be set or replaced at any time, because it is read again on each
 * broadcast.
 */
package com.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on or off and the user unlocking the device.
 */
public class ScreenStateHelper {

    private Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public ScreenStateHelper(Context context) {
        mContext = context;
    }

    public void setOnScreenStateListener(ScreenStateListener listener) {
        mListener = listener;
    }

    public void registerListener() {
        // A repeat call while registered does nothing, so one unregister call always removes the
        // only receiver.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while no listener is set are dropped, not kept for later.
                if (mListener == null) {
                    return;
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mListener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterListener() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the field lets registerListener register again and makes a second
            // unregister call do nothing.
            mReceiver = null;
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
