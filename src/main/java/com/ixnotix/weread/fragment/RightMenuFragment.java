/*
 * Right-hand slide menu showing the user's avatar and name, an unread-message badge, the app
 * version and entries that open notes, downloads, favorites, notifications, settings and the
 * profile. onCreateView binds the views, creates the HomeDataRequest and registers its listener
 * before any request can be sent. onResume then refreshes the user state and the message count
 * each time the fragment resumes. Clicks are reported to the hosting activity through
 * SlideMenuListener, and the badge count also drives the ShowRed callback. startAnim plays the
 * open and close animations, staggering entries in the order loadView stores them.
 */
package com.ixnotix.weread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.engine.manager.DBMananger;
import com.engine.manager.TypefaceManager;
import com.engine.network.NetworkAPI;
import com.engine.tools.CommonTools;
import com.engine.usersystem.activity.UserSystemActivity;
import com.engine.view.GlideTransform;
import com.ixnotix.weread.R;
import com.ixnotix.weread.activity.DownloadActivity;
import com.ixnotix.weread.activity.MyFavoriteCommentActivity;
import com.ixnotix.weread.activity.MyNoteListActivity;
import com.ixnotix.weread.activity.MyNotificationActivity;
import com.ixnotix.weread.activity.PersonalInfoActivity;
import com.ixnotix.weread.activity.SettingActivity;
import com.ixnotix.weread.activity.SlideBaseActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.network.HomeDataRequest;
import com.ixnotix.weread.utils.ClickUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RightMenuFragment extends BaseRefreshFragment {

    private static final int CODE_JUMP_2_SETTING_PAGE = 100;

    @Bind(R.id.download_tv) public TextView mDownloadTv;
    @Bind(R.id.favorites_tv) public TextView mFavoritesTv;
    @Bind(R.id.notification_tv) public TextView mNotificationTv;
    @Bind(R.id.version_tv) public TextView mVersionTv;
    @Bind(R.id.avater_iv) public ImageView mAvaterIv;
    @Bind(R.id.name_tv) public TextView mNameTv;
    @Bind(R.id.titlebar_left_ib) public ImageButton mTitlebarLeftIb;
    @Bind(R.id.titlebar_right_ib) public ImageButton mTitlebarRightIb;
    @Bind(R.id.msg_count_tv) public TextView mMsgCountTv;

    @Bind(R.id.titlebar_rl) public View mTitlebarLayout;
    @Bind(R.id.note_tv) public TextView mNoteTv;
    private HomeDataRequest mDataRequest;

    /**
     * Menu entries in animation order; each entry's index sets its slide offset in
     * startColumnAnim.
     */
    private List<View> mViewList = new ArrayList<>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity implementing SlideMenuListener gets callbacks. Otherwise the field
        // stays null and every click handler skips the notification.
        if (activity instanceof SlideBaseActivity.SlideMenuListener) {
            mSlideMenuListener = (SlideBaseActivity.SlideMenuListener) activity;
        }
    }

    public static RightMenuFragment newInstance() {
        return new RightMenuFragment();
    }

    /**
     * Must be called before the first onResume, because showMsgCount calls mShowRed unconditionally,
     * also when the user is logged out.
     */
    public void setShowRed(ShowRed showRed) {
        mShowRed = showRed;
    }

    /**
     * Set by the owner and invoked from showMsgCount: showred when the count is above zero,
     * hideRed for zero or below.
     */
    public interface ShowRed {
        void showred();
        void hideRed();
    }
    private ShowRed mShowRed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_right_menu, null);

        // The order matters: initView binds the fields that loadData writes, and setupListener
        // needs the request that initWidget creates.
        initView(rootView);
        initWidget();
        setupListener();
        loadData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so that a login, logout or profile change made on another page
        // shows when the user returns.
        loadUserState();
        loadMsgCount();
    }

    private SlideBaseActivity.SlideMenuListener mSlideMenuListener;

    private void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        // Looked up directly because this view has no bound field.
        rootView.findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        mTitlebarLayout.setBackgroundColor(0xffffff);

        // Must follow bind, because loadView adds the bound fields to mViewList; before bind it
        // would add nulls.
        loadView();
    }

    private void initWidget() {
        mDataRequest = new HomeDataRequest();
    }

    private void setupListener() {
        mDataRequest.setOnMsgCountDataRequestListener(new OnBaseDataRequestListener<Integer>() {
            @Override
            public void onRequestDataSuccess(Integer msgCount) {
                // showMsgCount writes bound views and mShowRed, so it runs only while isFragmentInvalid
                // is false.
                if (!isFragmentInvalid()) {
                    showMsgCount(msgCount);
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorDesc) {
                if (!isFragmentInvalid()) {
                    // A failed request is shown the same as zero messages: the badge is hidden and
                    // hideRed is called.
                    showMsgCount(0);
                }
            }
        });
    }

    private void loadData() {
        // Left button triggers clickTitlebarLeftIb, right button jump2SettingPage.
        mTitlebarLeftIb.setImageResource(R.drawable.fork);
        mTitlebarRightIb.setImageResource(R.drawable.setting);
        mTitlebarRightIb.setVisibility(View.VISIBLE);

        mVersionTv.setText("version " + CommonTools.getVersionValue(getActivity()));

        initViewTypeface();
    }

    private void initViewTypeface() {
        TypefaceManager.setPMingTypeface(mNoteTv);
        TypefaceManager.setPMingTypeface(mFavoritesTv);
        TypefaceManager.setPMingTypeface(mNotificationTv);
        TypefaceManager.setPMingTypeface(mDownloadTv);
    }

    private void loadMsgCount() {
        // Does nothing until initWidget has created the request. When logged in, the count arrives
        // through the listener registered in setupListener.
        if (mDataRequest != null) {
            User user = DBMananger.getUserData(getActivity());
            if (DBMananger.hasLogin(user)) {
                mDataRequest.requestMsgCount(user.getUid());
            } else {
                // Logged out: no request is sent and the badge is cleared at once. This path
                // reaches mShowRed without the isFragmentInvalid check.
                showMsgCount(0);
            }
        }
    }

    private void loadUserState() {
        User user = DBMananger.getUserData(getActivity());
        if (DBMananger.hasLogin(user)) {
            // The avatar URL is built by NetworkAPI from the stored avatar value. If the load
            // fails, the String overload of loadImage falls back to avater_default.
            loadImage(mAvaterIv, NetworkAPI.getDefaultBigThumnail(user.getAvatar()));
            mNameTv.setText(user.getNickname());
        } else {
            loadImage(mAvaterIv, R.drawable.avater_default);
            mNameTv.setText("登录");
        }
    }

    @OnClick(R.id.user_ll)
    public void clickUserLl() {
        // This check uses hasUser on the activity, while loadUserState uses hasLogin on the stored
        // User. Without a user the login page opens instead; either way the host is notified
        // through onJumpToOtherPage.
        if (DBMananger.hasUser(getActivity())) {
            jump2PersonalPage();
        } else {
            jump2UserSystemPage(109);
        }

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    /**
     * PageType is sent as the KEY_FROM extra; every caller in this class passes 109.
     */
    private void jump2UserSystemPage(int PageType) {
        Intent intent = new Intent(getActivity(), UserSystemActivity.class);
        intent.putExtra("KEY_FROM", PageType);
        startActivity(intent);
    }

    private void jump2PersonalPage() {
        Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.notification_tv)
    public void clickNotification() {
        if (DBMananger.hasUser(getActivity())) {
            jump2NotificationPage();
            // The analytics event is logged only when the notification page opens, not for the
            // login redirect.
            MobclickAgent.onEvent(getActivity(), "NewsList");
        } else {
            jump2UserSystemPage(109);
        }

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    @OnClick(R.id.titlebar_right_ib)
    public void jump2SettingPage() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // Unlike the other pages, settings is started for a result, tagged with
        // CODE_JUMP_2_SETTING_PAGE.
        startActivityForResult(intent, CODE_JUMP_2_SETTING_PAGE);

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    @OnClick(R.id.titlebar_left_ib)
    public void clickTitlebarLeftIb() {
        // Opens no page, so it calls onClickShowContent rather than onJumpToOtherPage.
        if (mSlideMenuListener != null) {
            mSlideMenuListener.onClickShowContent();
        }
    }

    @OnClick(R.id.note_tv)
    public void jump2NotePage(){
        if(DBMananger.hasUser(getActivity())){
            Intent intent = new Intent(getActivity(), MyNoteListActivity.class);
            startActivity(intent);
        }else{
            jump2UserSystemPage(109);
        }
        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    @OnClick(R.id.download_tv)
    public void jump2DownloadPage(){
        // Downloads open without any user check, unlike notes, favorites and notifications.
        Intent intent = new Intent(getActivity(),DownloadActivity.class);
        startActivity(intent);
        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    private void jump2NotificationPage() {
        Intent intent = new Intent(getActivity(),MyNotificationActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.favorites_tv)
    public void clickFavoritesBtn() {
        if (DBMananger.hasUser(getActivity())) {
            jump2FavoritesPage();
        } else {
            jump2UserSystemPage(109);
        }

        if (mSlideMenuListener != null) {
            mSlideMenuListener.onJumpToOtherPage();
        }
    }

    private void showMsgCount(int msgCountNum) {
        // Example: a count of 3 shows "3" in the badge and calls showred. A count of 0 or less
        // hides the badge with INVISIBLE, which keeps its layout space, and calls hideRed.
        if (msgCountNum > 0) {
            mMsgCountTv.setText("" + msgCountNum);
            mMsgCountTv.setVisibility(View.VISIBLE);
            mShowRed.showred();
        } else {
            mMsgCountTv.setVisibility(View.INVISIBLE);
            mShowRed.hideRed();
        }
    }

    private void jump2FavoritesPage() {
        Intent intent = new Intent(getActivity(), MyFavoriteCommentActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.dxspace)
    public void clickLogoBtn() {
        // Logs only when ClickUtils.lockClickTimes(1500) returns true; the tap has no other
        // effect.
        if (ClickUtils.lockClickTimes(1500)) {
            GlobalHelper.logD("RightMenuFragment clickLogoBtn...");
        }
    }

    private void jump2AuthorOpusPage(String author) {
    }

    /**
     * Both overloads apply GlideTransform and crossFade, but only this URL overload sets an error
     * drawable.
     */
    private void loadImage(ImageView imageView, String defaultThumnail) {
        Glide.with(getActivity()).load(defaultThumnail)
                .error(R.drawable.avater_default)
                .transform(new GlideTransform(getActivity()))
                .crossFade().into(imageView);

        GlobalHelper.logD("comment2 loadImage thumbnail: " + defaultThumnail);
    }

    private void loadImage(ImageView imageView, int resId) {
        Glide.with(getActivity()).load(resId)
                .transform(new GlideTransform(getActivity()))
                .crossFade().into(imageView);
    }

    private void finishFromTopToBottom() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.donoting, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onDestroy() {
        // The bound fields are nulled here, so any code running after onDestroy must not touch the
        // views.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadView() {
        // Example: notification gets index 0 and no slide, favorites 1, download 2 and note 3, the
        // longest slide.
        mViewList.add(mNotificationTv);
        mViewList.add(mFavoritesTv);
        mViewList.add(mDownloadTv);
        mViewList.add(mNoteTv);
    }

    /**
     * Pivots are absolute pixels taken from mTitlebarLeftIb's size even when startView is the
     * right button; a 48x48 button pivots at (24, 24). Opening grows from 10% to full size, while
     * closing shrinks to half size with a bounce, both over 1000 ms. No fill-after is set, so the
     * view returns to its normal size when the animation ends.
     */
    public void startIconAnim(View startView, boolean isOpen){
        ScaleAnimation sa ;
        if(isOpen){
            sa = new ScaleAnimation(0.1f, 1.0f,0.1f, 1.0f,mTitlebarLeftIb.getWidth()/2, mTitlebarLeftIb.getHeight() / 2);
        }else{
            sa = new ScaleAnimation(1.0f, 0.5f,1.0f, 0.5f,mTitlebarLeftIb.getWidth()/2, mTitlebarLeftIb.getHeight() / 2);
            sa.setInterpolator(new BounceInterpolator());
        }
        sa.setDuration(1000);
        startView.startAnimation(sa);
    }

    /**
     * Closing runs only the column animation; the icon animations play only on open.
     */
    public void startAnim(boolean isOpen){
        startColumnAnim(isOpen);
        if(isOpen){
            startIconAnim(mTitlebarLeftIb, isOpen);
            startIconAnim(mTitlebarRightIb, isOpen);
        }
    }

    // Menu entries slide in staggered by their position
    private void startColumnAnim(boolean isEnter){
        // Example with four entries: on enter they start 0, 35, 70 and 105 px to the right and
        // slide into place in 700 ms.
        int size = mViewList.size();
        if(isEnter){
            if(mMsgCountTv.getVisibility() == View.VISIBLE){
                // The badge starts further out than any entry, at size * 35 (140 px for four
                // entries), and moves only if it is currently visible.
                TranslateAnimation ta = new TranslateAnimation((size + 0) * 35, 0, 0, 0);
                ta.setDuration(700);
                mMsgCountTv.startAnimation(ta);
            }
        }

        for (int i = 0; i < size; i++) {
            View view = mViewList.get(i);

            TranslateAnimation ta ;

            if(isEnter){
                ta = new TranslateAnimation(i * 35, 0, 0, 0);
                ta.setDuration(700);
            } else {
                // On exit each entry moves left by i * 35 px, so index 0 stays put. No fill-after
                // is set, so the entries snap back when the animation ends.
                ta = new TranslateAnimation(0, i * -35, 0, 0);
                ta.setDuration(700);
            }

            view.startAnimation(ta);
        }

    }
}
