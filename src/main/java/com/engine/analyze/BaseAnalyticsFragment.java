package com.engine.analyze;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments: reports each fragment page start/end to Umeng analytics and offers
 * the loading-dialog hooks (by default the host activity's dialog).
 */
public class BaseAnalyticsFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected void showLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseAnalyticsFragmentActivity) {
            ((BaseAnalyticsFragmentActivity) activity).showLoadingDialog();
        }
    }

    protected void dismissLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseAnalyticsFragmentActivity) {
            ((BaseAnalyticsFragmentActivity) activity).dismissLoadingDialog();
        }
    }

    /** True when the fragment is no longer attached to a live activity, so views must not be touched. */
    protected boolean isFragmentInvalid() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded() || isDetached();
    }
}
