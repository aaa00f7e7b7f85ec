/*
 * Holds the argument keys, the type and name strings, and a lazily created loading dialog shared
 * by subclasses. It also has helpers that send playback commands to MediaPlayService as intents
 * and broadcast media-state updates. Each media helper dereferences getActivity(), so it needs an
 * attached activity.
 */
package com.ixnotix.weread.fragment;

import android.content.Intent;

import com.engine.analyze.BaseAnalyticsFragment;
import com.engine.service.MediaPlayService;
import com.ixnotix.weread.dialog.LoadingDialog;
import com.ixnotix.weread.global.GlobalHelper;

public class BaseFragment extends BaseAnalyticsFragment {

    protected static final String KEY_TYPE = "KEY_TYPE";
    protected static final String KEY_OBJ = "KEY_OBJ";
    protected static final String KEY_SAVEINSTANCE_OBJ = "key_saveinstance_obj";
    /**
     * Subclasses fill this from their arguments and use it as their type or key string.
     */
    protected String mFragmentType;
    protected String mFragmentName;
    protected LoadingDialog mLoadingDialog;

    public String getFragmentName() {
        return mFragmentName;
    }

    @Override
    protected void showLoadingDialog() {
        // The dialog is built once, made cancelable and reused. A call while it is already visible
        // does nothing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCancelable(true);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected boolean isActivityInvalid() {
        // Returns true when there is no activity or the activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void sendMediaControlCommand(int command, String id, String url, String title) {
        // Each call starts the service with a new intent carrying the command code plus the url,
        // title and article id extras.
        Intent intent = new Intent(getActivity(), MediaPlayService.class);
        intent.putExtra("KEY_MEDIA_CONTROL_COMMAND", command);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_ARTICLE_TITLE", title);
        intent.putExtra("KEY_ARTICLE_ID", id);
        getActivity().startService(intent);
        GlobalHelper.logD("voice2 sendMediaControlCommand command: " + command + " url: " + url);
    }

    /**
     * Command-only variant: the intent carries just KEY_MEDIA_CONTROL_COMMAND.
     */
    protected void sendMediaControlCommand(int command) {
        GlobalHelper.logD("voice2 sendMediaControlCommand command: " + command);
        Intent intent = new Intent(getActivity(), MediaPlayService.class);
        intent.putExtra("KEY_MEDIA_CONTROL_COMMAND", command);
        getActivity().startService(intent);
    }

    protected void sendMediaStateUpdateBrodcast(int msg,String url,int from) {
        GlobalHelper.logD("voice2 fragment sendMediaStateUpdateBrodcast command: " + msg);
        // Sends a broadcast with the action BRODCAST_ACTION_MEDIA_CONTROL. Any receiver registered
        // for that action gets the state code, the url and the sender code in from.
        Intent intent = new Intent("BRODCAST_ACTION_MEDIA_CONTROL");
        intent.putExtra("KEY_MSG_UPDATE_MEDIA_STATE", msg);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_BROADCAST_FROM",from);
        getActivity().sendBroadcast(intent);
    }
}
