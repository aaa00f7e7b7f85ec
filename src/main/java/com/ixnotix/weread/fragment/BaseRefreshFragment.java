/*
 * Adds pull-to-refresh and login handling on top of BaseFragment. PullToRefreshTopBottomListener
 * sets the last-updated label and forwards pull-down and pull-up to the empty pull2RefreshFromTop
 * and pull2RefreshFromBottom hooks, which subclasses override to load data.
 * showLoginActivityDialog opens the user-system screen for a result, and onActivityResult hands
 * the returned action code to a registered LoginRegisterInterface. A single NormalDialog is
 * created lazily and shared by the show and dismiss helpers.
 */
package com.ixnotix.weread.fragment;

import android.content.Intent;
import android.view.View;

import com.engine.usersystem.activity.UserSystemActivity;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.LoginRegisterInterface;
import com.ixnotix.weread.utils.AppUtils;

import third.com.handmark.pulltorefresh.library.PullToRefreshBase;

public class BaseRefreshFragment extends BaseFragment {
    /**
     * Created on first use by any show helper and then reused, so all the helpers share one
     * dialog.
     */
    protected NormalDialog mNormalDialog;
    private LoginRegisterInterface mOnLoginRegisterInterface;

    protected void pull2RefreshFromTop() {
    }

    protected void pull2RefreshFromBottom() {
    }

    /**
     * The requestCode argument is not used as the Android request code. It travels as the
     * KEY_ACTION_INTENT extra, while the fixed code 100 identifies the result.
     */
    protected void showLoginActivityDialog(int requestCode) {
        Intent intent = new Intent(getActivity(), UserSystemActivity.class);
        intent.putExtra("KEY_ACTION_INTENT", requestCode);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for code 100 that carry data are handled. A missing extra gives action 0,
        // and nothing is called when no interface is set.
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

    protected void showNormalDialog(int titleRes, int contentRes) {
        // The title and content are set only when the dialog was not already showing, so a call
        // while it is visible keeps the old text.
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(getActivity());
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setTitle(titleRes);
            mNormalDialog.setContent(contentRes);
        }
    }

    protected void showNormalDialog(int contentRes) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(getActivity());
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setContent(contentRes);
        }
    }

    /**
     * Like showNormalDialog(int), but it also calls setLeftRightBtnVisible(true, View.INVISIBLE)
     * and sets a null listener on the shared dialog.
     */
    protected void showSimpleNormalDialog(int contentRes) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(getActivity());
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setContent(contentRes);
            mNormalDialog.setLeftRightBtnVisible(true, View.INVISIBLE);
            mNormalDialog.setListener(null);
        }
    }

    protected void showNormalDialog(String content) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(getActivity());
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setContent(content);
        }
    }

    protected void showNormalDialog(String title, String content) {
        if (mNormalDialog == null) {
            mNormalDialog = new NormalDialog(getActivity());
        }
        if (!mNormalDialog.isShowing()) {
            mNormalDialog.show();
            mNormalDialog.setTitle(title);
            mNormalDialog.setContent(content);
        }
    }

    protected void dismisNormalDialog() {
        if (mNormalDialog != null && mNormalDialog.isShowing()) {
            mNormalDialog.dismiss();
        }
    }

    /**
     * Subclasses register this class on their lists. Its callbacks call the overridable hooks on
     * the enclosing fragment.
     */
    protected class PullToRefreshTopBottomListener implements PullToRefreshBase.OnRefreshListener2 {


        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            GlobalHelper.logD("wezeit2 fresh pull up");
            String label = AppUtils.getPull2RefreshTime(getActivity());
            // The label is set before the hook runs, so it is in place while the load is under
            // way.
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pull2RefreshFromBottom();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            GlobalHelper.logD("wezeit2 fresh pull down");
            String label = AppUtils.getPull2RefreshTime(getActivity());
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pull2RefreshFromTop();
        }

        /**
         * A pull that is still in progress needs no action here.
         */
        @Override
        public void onPullingDown(PullToRefreshBase refreshView) {
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
