/*
 * Test screen for scrubbing two GIF animations with seek bars. The first GIF starts paused on the
 * drop animation. Its bar maps progress to a playback time, and reaching 100 schedules a swap to
 * the playing loading animation; the start and pause buttons toggle that first GIF. The second GIF
 * holds the loading animation, and its bar only seeks. Views are bound by Butter Knife in onCreate
 * and unbound in onDestroy.
 */
package com.ixnotix.weread.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.engine.view.GifMovieView;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;

public class TestActivity extends Activity {


    @Bind(R.id.gmv) public GifMovieView mGifMv;
    @Bind(R.id.seekbar) public SeekBar mSeekBar;

    @Bind(R.id.gmv2) public GifMovieView mGifMv2;
    @Bind(R.id.seekbar2) public SeekBar mSeekBar2;

    /**
     * Runs the delayed GIF swap. onDestroy clears every callback it still holds.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.activity_test, null);
        setContentView(rootView);
        // Binding must come after setContentView, because the fields are looked up in the inflated
        // layout and are used right below.
        ButterKnife.bind(this);

        mGifMv.setMovieResource(R.drawable.refresh_drop);
        mGifMv.setPaused(true);

        // Seek bar change progress
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int dur = 0;
                int curTime = 0;
                // A duration of zero or less skips seeking and leaves curTime at 0, but the log
                // line still runs.
                if ((dur = mGifMv.getMovieDuration()) > 0) {
                    // Progress is treated as a percent of the default 0–100 bar range. For a 1500
                    // ms movie, progress 40 gives 1500 * 0.4 = 600 ms.
                    curTime = (int) (dur * (progress / 100.0f));
                    // At 100 the drop animation is not seeked to its end. Instead, after 2000 ms
                    // the view switches to the loading animation and plays it. Each time progress
                    // reaches 100 again, another swap is queued.
                    if (progress == 100) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGifMv.setMovieResource(R.drawable.refresh_loading);
                                mGifMv.setPaused(false);
                            }
                        }, 2000);

                    } else {
                        mGifMv.setMovieTime(curTime);
                    }


                }
                GlobalHelper.logD("seek2 progress: " + progress + " curTime: " + curTime + " duration: " + dur);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mGifMv2.setMovieResource(R.drawable.refresh_loading);
        mGifMv2.setPaused(true);
        // Seek bar change progress  -- loading
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int dur = 0;
                int curTime = 0;
                if ((dur = mGifMv2.getMovieDuration()) > 0) {
                    // Same percent mapping as the first bar, with no special case at 100.
                    curTime = (int) (dur * (progress / 100.0f));
                    mGifMv2.setMovieTime(curTime);
                }
                GlobalHelper.logD("seek2 progress2: " + progress + " curTime: " + curTime + " duration: " + dur);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick(R.id.start_btn)
    public void clickStart(){
        // Both buttons act only on the first GIF view.
        mGifMv.setPaused(false);
    }

    @OnClick(R.id.pause_btn)
    public void clickPause(){
        mGifMv.setPaused(true);
    }

    @Override
    protected void onDestroy() {
        // The delayed GIF swap is dropped first, as unbinding clears the bound fields before the
        // activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
