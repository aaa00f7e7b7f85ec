package com.ixnotix.weread.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.engine.analyze.BaseAnalyticsFragmentActivity;
import com.engine.manager.AliFeedBackManager;
import com.engine.service.MediaPlayService;
import com.engine.usersystem.activity.UserSystemActivity;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.LoginRegisterInterface;
import com.ixnotix.weread.utils.AppUtils;
import com.ixnotix.weread.utils.ThemeUtils;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Base of the app's screens. onCreate applies the theme and runs the template steps in order:
 * setContentView, initView, initWidget, setupListener, loadData. It also holds the login gate,
 * the notice dialog and the pull-to-refresh listener that forwards to pull2RefreshFromTop/Bottom.
 */
public abstract class BaseActivity extends BaseAnalyticsFragmentActivity implements View.OnClickListener {
    protected NormalDialog mNormalDialog;
    private LoginRegisterInterface mOnLoginRegisterInterface;

    public abstract void setContentView();

    public abstract void initView();

    public abstract void initWidget();

    public abstract void setupListener();

    public abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the content is inflated.
        ThemeUtils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    /**
     * Default click handler for screens that register themselves as the listener.
     */
    @Override
    public void onClick(View v) {
    }

    protected void pull2RefreshFromTop() {
    }

    protected void pull2RefreshFromBottom() {
    }

    /**
     * Opens the login screen. The caller's code travels as the KEY_ACTION_INTENT extra and comes
     * back to the LoginRegisterInterface when the login screen answers request 100.
     */
    public void showLoginActivityDialog(int requestCode) {
        Intent intent = new Intent(this, UserSystemActivity.class);
        intent.putExtra("KEY_ACTION_INTENT", requestCode);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            int action = data.getIntExtra("KEY_ACTION_INTENT", 0);
            GlobalHelper.logD("login3 login ok, action: " + action);
            if (mOnLoginRegisterInterface != null) {
                mOnLoginRegisterInterface.onLoginRegisterSuccess(action);
            }
        }
    }

    public void setLoginRegisterInterface(LoginRegisterInterface onLoginRegisterInterface) {
        mOnLoginRegisterInterface = onLoginRegisterInterface;
    }

    /**
     * All variants share one dialog. While it is showing, a new call is ignored.
     */
    protected void showNormalDialog(int titleRes, int contentRes) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(this);
        }
        if (!mNormalDialog.isShowing()) {
            // The dialog's views exist only after show, so the texts are set afterwards.
            mNormalDialog.show();
            mNormalDialog.setTitle(titleRes);
            mNormalDialog.setContent(contentRes);
        }
    }

    protected void showNormalDialog(int contentRes) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(this);
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setContent(contentRes);
        }
    }

    /**
     * A notice with only the confirm button and no listener.
     */
    protected void showSimpleNormalDialog(int contentRes) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(this);
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setContent(contentRes);
            mNormalDialog.setLeftRightBtnVisible(true, View.INVISIBLE);
            mNormalDialog.setListener(null);
        }
    }

    /**
     * Stops the voice player service (command 108) and tells the mini-player in the left menu
     * that playback is gone (state 500).
     */
    protected void handleDestroyVoice() {
        GlobalHelper.logD("voice2 activity handleDestroyVoice");
        Intent command = new Intent(this, MediaPlayService.class);
        command.putExtra("KEY_MEDIA_CONTROL_COMMAND", MediaPlayService.COMMAND_STOP);
        startService(command);
        Intent state = new Intent("BRODCAST_ACTION_MEDIA_CONTROL");
        state.putExtra("KEY_MSG_UPDATE_MEDIA_STATE", MediaPlayService.STATE_DESTROY);
        state.putExtra("KEY_BROADCAST_FROM", 901);
        sendBroadcast(state);
    }

    /**
     * From Android 4.4 on, lets the window draw under a translucent status bar. With showFakeBar
     * the content is pushed down by the status bar height, so the root's background stands in
     * for the status bar; without it the content fills the whole screen (video).
     */
    protected void initFakeStatusBarHeight(boolean showFakeBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (showFakeBar && root != null) {
            root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + AppUtils.getStatusHeight(this),
                    root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    /**
     * Opens the feedback form of the feedback service.
     */
    protected void openFeedback() {
        AliFeedBackManager.openFeedback(this);
    }

    /**
     * Pulling down reloads through pull2RefreshFromTop, pulling up loads more through
     * pull2RefreshFromBottom. Both update the "last updated" label first.
     */
    protected class PullToRefreshTopBottomListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            GlobalHelper.logD("wezeit2 fresh pull up");
            String label = AppUtils.getPull2RefreshTime(BaseActivity.this);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pull2RefreshFromBottom();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            GlobalHelper.logD("wezeit2 fresh pull down");
            String label = AppUtils.getPull2RefreshTime(BaseActivity.this);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pull2RefreshFromTop();
        }

        @Override
        public void onPullingDown(PullToRefreshBase refreshView) {
        }
    }
}
