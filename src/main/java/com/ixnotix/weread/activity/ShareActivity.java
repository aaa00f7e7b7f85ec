/*
 * Full-screen share picker. The six platform icons start invisible and then scale in one after
 * another. Tapping a platform row returns the matching TYPE_SHARE_ value to the calling activity
 * as the result and closes the screen with a fade. Back or the title bar button closes it without
 * setting a result.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.engine.manager.TypefaceManager;
import com.ixnotix.weread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShareActivity
 * @Description: Lets the user pick a share platform (weibo, wechat, wechat moments,
 *               Evernote, email, copy) and returns the choice to the caller
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are sent back under KEY_ACTION_INTENT and run from 0 (weibo) to 5 (copy). The
     * caller has to interpret them with the same numbers.
     */
    public static final int TYPE_SHARE_WECHAT = 1;
    public static final int TYPE_SHARE_WECHATMOMENT = 2;
    public static final int TYPE_SHARE_WEIBO = 0;
    public static final int TYPE_SHARE_NOTE = 3;
    public static final int TYPE_SHARE_EMAIL = 4;
    public static final int TYPE_SHARE_COPY = 5;
    private List<View> mViewList = new ArrayList<>();
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitlebarTitleTv;
    @Bind(R.id.titlebar_left_ib)
    public ImageButton mTitlebarLeftIb;

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_share);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        // The alpha byte is zero, so the title bar background is fully transparent.
        findViewById(R.id.titlebar_rl).setBackgroundColor(0x00FFFFFF);
        mTitlebarLeftIb.setImageResource(R.drawable.fork);
    }

    @Override
    public void initWidget() {
        ShareSDK.initSDK(this);
    }

    @Override
    public void setupListener() {
        findViewById(R.id.share_sinaweibo_rl).setOnClickListener(this);
        findViewById(R.id.share_wechat_rl).setOnClickListener(this);
        findViewById(R.id.share_wechatmoment_rl).setOnClickListener(this);
        findViewById(R.id.evernote_rl).setOnClickListener(this);
        findViewById(R.id.share_email_rl).setOnClickListener(this);
        findViewById(R.id.share_copy_rl).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // set title
        mTitlebarTitleTv.setText(R.string.share);

        // set typeface
        initViewTypeface();

        loadView();
        invisibleViews();
        // The animation starts 100 ms after loadData instead of right away. startAnim uses each
        // icon's width and height as the scale pivot, and an icon that had no size yet would scale
        // from its top-left corner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        }, 100);
    }

    private void loadView() {
        mViewList.add(findViewById(R.id.share_sinaweibo_iv));
        mViewList.add(findViewById(R.id.share_wechat_iv));
        mViewList.add(findViewById(R.id.share_wechatmoment_iv));
        mViewList.add(findViewById(R.id.evernote_iv));
        mViewList.add(findViewById(R.id.share_email_iv));
        mViewList.add(findViewById(R.id.share_copy_iv));
    }

    private void invisibleViews() {
        int length = mViewList.size();
        for (int i = 0; i < length; i++) {
            mViewList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each icon is made visible and grows from size zero to full size around its centre. Icon i
     * waits i × 50 ms and then animates for 700 ms. With six icons, the last starts at 250 ms and
     * finishes at 950 ms.
     */
    private void startAnim() {
        int length = mViewList.size();
        for (int i = 0; i < length; i++) {
            View iv = mViewList.get(i);
            iv.setVisibility(View.VISIBLE);
            // The pivot values are absolute pixels within the icon. Dividing as integers rounds
            // them down, so an icon 75 pixels wide pivots at x = 37.
            ScaleAnimation animation = new ScaleAnimation((float) 0.0, (float) 1.0, (float) 0.0,
                    (float) 1.0, iv.getWidth() / 2, iv.getHeight() / 2);
            animation.setStartOffset(i * 50);
            animation.setDuration(700);
            iv.startAnimation(animation);
        }
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mTitlebarTitleTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_sinaweibo_rl:
                clickShare(TYPE_SHARE_WEIBO);
                break;

            case R.id.share_wechat_rl:
                clickShare(TYPE_SHARE_WECHAT);
                break;

            case R.id.share_wechatmoment_rl:
                clickShare(TYPE_SHARE_WECHATMOMENT);
                break;
            case R.id.evernote_rl:
                clickShare(TYPE_SHARE_NOTE);
                break;

            case R.id.share_email_rl:
                clickShare(TYPE_SHARE_EMAIL);
                break;

            case R.id.share_copy_rl:
                clickShare(TYPE_SHARE_COPY);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        onBackPressed();
    }

    /**
     * The result is set before the screen closes so the caller receives the chosen type. Result
     * code 200 and the key KEY_ACTION_INTENT must match what the caller checks.
     */
    private void clickShare(int type) {
        Intent data = new Intent();
        data.putExtra("KEY_ACTION_INTENT", type);
        ShareActivity.this.setResult(200, data);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish, so the fade replaces the default
        // exit animation. Because clickShare and the title bar button both go through this method,
        // they close the screen the same way.
        finish();
        ShareActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        // Stops ShareSDK, which initWidget started, then unbinds the views before the superclass
        // is destroyed.
        ShareSDK.stopSDK();// out of use ShareSDk
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
