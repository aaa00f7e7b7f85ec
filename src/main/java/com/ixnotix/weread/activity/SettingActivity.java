/*
 * Settings screen that shows and changes stored preferences: offline download, push, night theme
 * and font size, plus clearing the cache, checking for updates, about, feedback and logout.
 * initView binds the annotated views, so the other methods depend on it having run first.
 * setupSwitchBtnListener attaches a listener to each toggle, then sets the toggle's initial state
 * from SettingManager and the application's theme. Logout asks for confirmation in a dialog,
 * clears the user's stored data, and closes the screen. onDestroy unbinds the views.
 */
package com.ixnotix.weread.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.engine.manager.DBMananger;
import com.engine.manager.SettingManager;
import com.engine.network.NetworkAPI;
import com.engine.tools.AnalyzeTools;
import com.engine.tools.CommonTools;
import com.engine.tools.NetworkTools;
import com.engine.tools.PackgeTools;
import com.ixnotix.weread.R;
import com.ixnotix.weread.animation.AnimatorTools;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.dialog.NormalDialog;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.CacheManager;
import com.ixnotix.weread.manager.DataCleanManager;
import com.ixnotix.weread.utils.ThemeUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zcw.togglebutton.ToggleButton;

/**
 * @ClassName: SettingActivity
 * @Description:The page for setting application
 */
public class SettingActivity extends BaseActivity {

    @Bind(R.id.setting_bg_ll)
    public LinearLayout mSettingBgLl;
    @Bind(R.id.push_rl)
    public RelativeLayout mPushRl;
    @Bind(R.id.item_name_tv)
    public TextView mItemNameTv;
    @Bind(R.id.logout_rl)
    public RelativeLayout mLogoutRl;
    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;
    @Bind(R.id.version_tv)
    public TextView mVersionTv;
    @Bind(R.id.version_rl)
    public RelativeLayout mVersionRl;
    @Bind(R.id.cache_size_tv)
    public TextView mCacheSizeTv;
    @Bind(R.id.menu_clear_cache_rl)
    public RelativeLayout mClearCacheRl;
    @Bind(R.id.font_size_tv)
    public TextView mFontSizeTv;
    @Bind(R.id.font_size_rl)
    public RelativeLayout mFontSizeRl;
    @Bind(R.id.push_tb)
    public ToggleButton mPushSettingTb;
    @Bind(R.id.off_line_tb)
    public ToggleButton mOfflineSettingTb;
    @Bind(R.id.night_theme_tb)
    public ToggleButton mNightThemeTb;
    @Bind(R.id.night_theme_rl)
    public RelativeLayout mNightThemeRl;
    @Bind(R.id.off_line_rl)
    public RelativeLayout mOffLineRl;
    @Bind(R.id.about_rl)
    public RelativeLayout mAboutRl;
    @Bind(R.id.menu_feedback_rl)
    public RelativeLayout mMenuFeedbackRl;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        // Binding also attaches the @OnClick handlers below, so clicks on those rows do nothing
        // before this line runs.
        ButterKnife.bind(this);
        // The divider line is not a bound field, so it is looked up directly by id and hidden.
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
    }

    @Override
    public void initWidget() {
        ShareSDK.initSDK(this);
        initFeedbackWidget();
    }

    @Override
    public void setupListener() {
        setupSwitchBtnListener();
    }

    @Override
    public void loadData() {
        mTitleTv.setText("设置");
        // The version text is the letter V, a space, and the value from PackgeTools.
        mVersionTv.setText("V " + PackgeTools.getVersionValue(this));
        checkShowHideLogoutBtn();
        // The concatenation passes a String, so setText shows the size as text and does not treat
        // a number as a resource id.
        mCacheSizeTv.setText(DataCleanManager.getCacheSize(this) + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The font size label is read again on every resume, so it shows the stored value after
        // the user comes back from the font size page.
        mFontSizeTv.setText(SettingManager.getFontSize(this));
    }

    /**
     * Attaches listeners to the three toggles first and then sets each toggle's state from the
     * stored settings. enablePush is called here directly so the saved push choice is applied when
     * the screen opens, whether or not setToggleOnOff triggers the listener.
     */
    private void setupSwitchBtnListener() {
        // set offline setting
        mOfflineSettingTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOn) {
                GlobalHelper.logD("switch2 download isOn: " + isOn);
                // The offline toggle's state is saved as the mobile-network download setting, then
                // reported to analytics.
                SettingManager.setDownloadInMobileNetwork(SettingActivity.this, isOn);
                AnalyzeTools.analyzeDownloadOnlyInWifi(SettingActivity.this, isOn);
            }
        });

        // set push setting
        mPushSettingTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOn) {
                GlobalHelper.logD("switch2 push isOn: " + isOn);
                SettingManager.setAllowPush(SettingActivity.this, isOn);
                // Push is applied right away with enablePush, in addition to being saved, so the
                // change takes effect without a restart.
                enablePush(isOn);
                AnalyzeTools.analyzePush(SettingActivity.this, isOn);
            }
        });

        // set night theme setting
        mNightThemeTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOn) {
                if (isOn) {
                    // The theme string is written both to persistent settings and to the
                    // application's in-memory model. The night toggle's initial state below reads
                    // the in-memory model, so both need to stay in step.
                    SettingManager.saveThemeModel(SettingActivity.this, "THEME_NIGHT");
                    WeReadApplication.setWeThemeModel("THEME_NIGHT");
                } else {
                    SettingManager.saveThemeModel(SettingActivity.this, "THEME_NORMAL");
                    WeReadApplication.setWeThemeModel("THEME_NORMAL");
                }
                // Repaints the screen's background layout using the model that was just set, so
                // the switch is visible at once.
                ThemeUtils.handleThemeChanged(SettingActivity.this, mSettingBgLl, WeReadApplication.getWeThemeModel());
                AnalyzeTools.analyzeCheckedNightMode(SettingActivity.this, isOn);
            }
        });

        // set value base on Setting Manager
        boolean isAllowDonwload = SettingManager.isDownloadInMobileNetwork(this);
        mOfflineSettingTb.setToggleOnOff(isAllowDonwload);

        boolean isAllowPush = SettingManager.isAllowPush(this);
        mPushSettingTb.setToggleOnOff(isAllowPush);
        enablePush(isAllowPush);

        // Only the exact string THEME_NIGHT turns the toggle on. Any other model value leaves it
        // off.
        if (WeReadApplication.getWeThemeModel().equals("THEME_NIGHT"))
            mNightThemeTb.setToggleOnOff(true);
        else
            mNightThemeTb.setToggleOnOff(false);
    }

    @OnClick(R.id.logout_rl)
    public void handleClickLogout() {
        clickLogout();
    }

    @OnClick(R.id.menu_feedback_rl)
    public void clickFeedback() {
        openFeedback();
    }

    private void initFeedbackWidget() {
    }

    @OnClick(R.id.menu_clear_cache_rl)
    public void showCache() {
        // The cache is cleared first, then the row plays its wave animation, and the size label is
        // read again, so it shows the size left after clearing.
        DataCleanManager.clearCache(this);
        AnimatorTools.WaveAnimation(this, mClearCacheRl, false);
        mCacheSizeTv.setText(DataCleanManager.getCacheSize(this) + "");
    }

    @OnClick(R.id.version_rl)
    public void clickVersionUpdate() {
        // Without a network the user gets a toast and no update check is started.
        if (!NetworkTools.isNetworkAvailable(this)) {
            CommonTools.showToast(this, R.string.no_network_notice);
        } else {
            UmengUpdateAgent.forceUpdate(this);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // The listener shows a toast only when the status is 1. For every other status
                    // this code displays nothing.
                    if (updateStatus == 1) {
                        CommonTools.showToast(SettingActivity.this, "已经是最新版！");
                    }
                }
            });
        }
    }

    @OnClick(R.id.about_rl)
    public void clickAbout() {
        // Opens the about page in WebviewActivity, passing the title that page should show.
        jump2BrowserPage(NetworkAPI.getAboutUrl(), "关于");
    }

    @OnClick(R.id.font_size_rl)
    public void clickFontSize() {
        jump2FontSizePage();
    }

    private void jump2TestPage() {
        Intent testIntent = new Intent(SettingActivity.this, TestActivity.class);
        startActivity(testIntent);
    }

    private void jump2BrowserPage(String urlPath, String title) {
        Intent intent = new Intent(this, WebviewActivity.class);
        // WebviewActivity reads the URL from KEY_INTENT_OBJ and the title from KEY_INTENT_TYPE.
        // These keys must match the ones it reads.
        intent.putExtra("KEY_INTENT_OBJ", urlPath);
        intent.putExtra("KEY_INTENT_TYPE", title);
        this.startActivity(intent);
    }

    private void jump2FontSizePage() {
        Intent intent = new Intent(this, FontSizeSettingActivity.class);
        this.startActivity(intent);
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        // Closing the activity is all the back button in the title bar does.
        finish();
    }

    /**
     * @Title: clickLogout
     * @Description: click logout button notify user if or not to logout
     */
    private void clickLogout() {
        GlobalHelper.logD("blur2 dialog2 clickLogout");
        // The listener is attached to mNormalDialog after showNormalDialog returns, so this flow
        // depends on that inherited field holding the dialog that was just shown.
        showNormalDialog(R.string.confirm_to_logout, R.string.logout_notice);
        setupNormalDialogListener(mNormalDialog);
    }

    /**
     * If the dialog is null, no listener is attached and confirming does nothing. Only the right
     * button acts: it logs the user out. The left button and dismissing the dialog do nothing.
     */
    private void setupNormalDialogListener(NormalDialog dialog) {
        if (dialog != null) {
            dialog.setListener(new NormalDialog.OnNormalDialogListener() {
                @Override
                public void onRightClick() {
                    handleUserLogout();
                }

                @Override
                public void onLeftClick() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }


    /**
     * Order of logout: record the analytics event, remove third-party sign-in, delete the user's
     * account data and all records from the database, start clearing the personal cache in the
     * background, then close the screen. Because the cache is cleared asynchronously, finish does
     * not wait for it to complete.
     */
    private void handleUserLogout() {
        GlobalHelper.logD("login2 userLogout");
        MobclickAgent.onEvent(SettingActivity.this, "signout");
        CommonTools.removeThirdPart(SettingActivity.this);
        DBMananger.clearUserData(SettingActivity.this);
        DBMananger.clearAllRecordData(this);
        CacheManager.clearPersonalCacheDataAsync(this);
        finish();
    }

    /**
     * @Title: finishMenuActivity
     * @Description: close the whole menu activity
     */
    private void finishMenuActivity() {
        WeReadApplication mWeReadApplication = WeReadApplication.getWezeitApplication();
        if (mWeReadApplication != null) {
            mWeReadApplication.finishRightMenuActivity();
        }
    }

    /**
     * @Title: checkShowHideLogoutBtn
     * @Description: check the logout button whether to shown
     */
    private void checkShowHideLogoutBtn() {
        // The logout row and its divider are shown or hidden together, so no stray divider is left
        // when no one is signed in.
        if (DBMananger.hasLogin(SettingActivity.this)) {
            mLogoutRl.setVisibility(View.VISIBLE);
            findViewById(R.id.logout_divider_tv).setVisibility(View.VISIBLE);
        } else {
            mLogoutRl.setVisibility(View.GONE);
            findViewById(R.id.logout_divider_tv).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the superclass tears down the activity.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
