/*
 * Reports each screen's start and end to analytics under its runtime class name, keeps one
 * reusable loading dialog, turns push on or off, and forwards connectivity changes to a listener.
 * The connectivity receiver is created lazily by the first setOnNetworkStateChangeListener call
 * and stays registered until onDestroy. onDestroy dismisses the dialog and unregisters the
 * receiver before calling the superclass. Fragments built on BaseAnalyticsFragment reach the same
 * dialog through their host activity.
 */
package com.engine.analyze;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.ixnotix.weread.dialog.LoadingDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Base of the app's activities: reports each page start/end to Umeng analytics, holds the loading
 * dialog, switches push on or off and reports network changes to a listener.
 */
public class BaseAnalyticsFragmentActivity extends FragmentActivity {

    public interface OnNetworkStateChangeListener {
        /** A network is connected; type is a ConnectivityManager.TYPE_* value. */
        void onStateChange(int type);

        /**
         * Called when there is no active network, or when the active one is not yet connected.
         */
        void onDisconnected();
    }

    /**
     * Created on the first showLoadingDialog call and reused for the activity's lifetime; null
     * until then.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Replaced by each setOnNetworkStateChangeListener call and read when a broadcast arrives, so
     * the newest listener hears every later change.
     */
    private OnNetworkStateChangeListener mNetworkStateListener;
    /**
     * Non-null only while registered, which lets onDestroy unregister it once and then clear it.
     */
    private BroadcastReceiver mNetworkReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the runtime class, so each subclass is reported as its own
        // page.
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this activity's window, so it is closed before the activity is
        // torn down.
        dismissLoadingDialog();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        super.onDestroy();
    }

    private String getPageName() {
        return getClass().getSimpleName();
    }

    /** One dialog per activity, reused; showing it again while it shows does nothing. */
    protected void showLoadingDialog() {
        // Skipped while finishing, so no dialog is opened over a screen that is closing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(true);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void enablePush(boolean enable) {
        GlobalHelper.logD("push2 enablePush: " + enable);
        PushAgent pushAgent = PushAgent.getInstance(this);
        if (enable) {
            pushAgent.enable();
        } else {
            pushAgent.disable();
        }
    }

    /** The listener hears every connectivity change from now until the activity is destroyed. */
    public void setOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        mNetworkStateListener = listener;
        // A second call only swaps the listener, because registering again would add a receiver
        // that onDestroy never unregisters.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleNetworkChange();
                }
            };
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually triggers an
            // immediate callback with the current state.
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void handleNetworkChange() {
        if (mNetworkStateListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // For example, connected Wi-Fi leads to onStateChange(ConnectivityManager.TYPE_WIFI); with
        // no network manager, or no active network, the listener gets onDisconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            mNetworkStateListener.onStateChange(info.getType());
        } else {
            mNetworkStateListener.onDisconnected();
        }
    }
}
