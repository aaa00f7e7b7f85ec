package com.engine.manager;

import android.content.Context;

import com.alibaba.sdk.android.feedback.FeedbackAPI;

/**
 * Entry to the feedback service: initialised once by the application, opened from the settings
 * screen.
 */
public class AliFeedBackManager {

    public static void Init(Context context) {
        FeedbackAPI.init(context);
    }

    /** Opens the feedback form; context must be an Activity. */
    public static void openFeedback(Context context) {
        FeedbackAPI.openFeedbackActivity(context);
    }
}
