/*
 * Builds the two message tabs and relays each fragment's red-point callbacks to listeners that the
 * activity registers. getItem creates a fragment and attaches an anonymous relay to it. The relay
 * looks up the activity listener only when the fragment fires, so a listener set after the
 * fragment was made still gets later calls. With no listener set, the call is dropped. The comment
 * tab and the notification tab keep separate listener pairs, so one tab's dot never moves the
 * other's.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnotix.weread.fragment.Msg_CommentFragment;
import com.ixnotix.weread.fragment.Msg_NotificationFragment;

/**
 * The two tabs of MyNotificationActivity: comment messages, then system notifications. Each tab's
 * unread red point is passed on to the activity, which owns the dots over the tab titles.
 */
public class MyMsgCommentPageAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"评论", "通知"};

    private Activity_Ada_RedPointListener mAaRedPointListener;
    private Activity_Ada_NotifyRedPointListener mAaNotifyRedPointListener;

    public MyMsgCommentPageAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            Msg_CommentFragment fragment = Msg_CommentFragment.newInstance(TITLES[0]);
            fragment.setFraRedPointListener(new Msg_CommentFragment.FraRedPointListener() {
                @Override
                public void fraShowRed() {
                    // The field is read at call time, not when the fragment is built, so a null
                    // here means no activity listener yet and the event is lost, not queued.
                    if (mAaRedPointListener != null) {
                        mAaRedPointListener.aaShowRed();
                    }
                }

                @Override
                public void fraHideRed() {
                    if (mAaRedPointListener != null) {
                        mAaRedPointListener.aaHideRed();
                    }
                }
            });
            return fragment;
        }
        // Every position other than 0 gets the notification fragment.
        Msg_NotificationFragment fragment = Msg_NotificationFragment.newInstance(TITLES[1]);
        fragment.setNotifyFraRedPointListener(new Msg_NotificationFragment.FraNotifyRedPointListener() {
            @Override
            public void franotifyShowRed() {
                if (mAaNotifyRedPointListener != null) {
                    mAaNotifyRedPointListener.aaNtifyShowRed();
                }
            }

            @Override
            public void franotifyHideRed() {
                if (mAaNotifyRedPointListener != null) {
                    mAaNotifyRedPointListener.aaNtifyHideRed();
                }
            }
        });
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the two-entry array throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    /**
     * This can be called before or after the pages exist, since the relays read this field only
     * when they fire.
     */
    public void setAaRedPointListener(Activity_Ada_RedPointListener listener) {
        mAaRedPointListener = listener;
    }

    public void setAaNotifyRedPointListener(Activity_Ada_NotifyRedPointListener listener) {
        mAaNotifyRedPointListener = listener;
    }

    /** Red point of the comment tab. */
    public interface Activity_Ada_RedPointListener {
        void aaShowRed();

        void aaHideRed();
    }

    /** Red point of the notification tab. */
    public interface Activity_Ada_NotifyRedPointListener {
        void aaNtifyShowRed();

        void aaNtifyHideRed();
    }
}
