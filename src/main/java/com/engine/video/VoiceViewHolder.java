package com.engine.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnotix.weread.R;

/**
 * The views of an audio player block (the home card's voice layout, the voice page's voice_rl):
 * the cover image, the play/pause button and the progress bar.
 */
public class VoiceViewHolder {
    public View view;
    public ImageView imgIv;
    public ImageView playPauseIb;
    public ProgressBar pb;

    public VoiceViewHolder(View convertView) {
        view = convertView;
        imgIv = (ImageView) convertView.findViewById(R.id.image_iv);
        playPauseIb = (ImageView) convertView.findViewById(R.id.mediacontroller_play_pause);
        pb = (ProgressBar) convertView.findViewById(R.id.pb);
    }
}
