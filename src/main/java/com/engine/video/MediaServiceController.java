package com.engine.video;

import android.content.Context;
import android.content.Intent;

/**
 * The audio controls of the voice page: the same controller as VoiceServiceController, under the
 * names the voice page uses.
 */
public class MediaServiceController extends VoiceServiceController {

    public MediaServiceController(Context context, VoiceViewHolder holder, String url) {
        super(context, holder, url);
    }

    public void setOnMediaControlListener(OnVioceControlListener listener) {
        setOnVoiceControlListener(listener);
    }

    public void handleMediaBroadcastData(Intent intent) {
        handleVoiceBroadcastData(intent);
    }

    public interface OnVioceControlListener extends OnVoiceControlListener {
    }
}
