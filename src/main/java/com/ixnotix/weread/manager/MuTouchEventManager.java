/*
 * Classifies a horizontal swipe from a stream of MotionEvents as PULL_LEFT2RIGHT, PULL_RIGHT2LEFT
 * or PULL_NONE. The start position and time are static, so all instances share one gesture state.
 * An ACTION_DOWN must arrive before MOVE or UP so that results are measured from the right start.
 * The class also adds and removes fragment touch listeners in a list owned by the caller.
 */
package com.ixnotix.weread.manager;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.ixnotix.weread.global.GlobalHelper;

import java.util.ArrayList;

public class MuTouchEventManager {

    public static final int PULL_LEFT2RIGHT = 1;
    public static final int PULL_RIGHT2LEFT = 2;
    public static final int PULL_NONE = 0;

    /**
     * Fling threshold, in pixels per second.
     */
    private static final float SPEED = 300.0f;
    private static final float DISTANCE = 200.0f; // 滑动距离临界值

    private static float mCurX = 0;
    private static float mLastX = 0;
    private static long mCurTime = 0;
    private static long mLastTime = 0;

    public int slide(MotionEvent event) {
        int pull = PULL_NONE;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                mCurTime = mLastTime = System.currentTimeMillis();
                int index = MotionEventCompat.getActionIndex(event);
                mCurX = mLastX = MotionEventCompat.getX(event, index);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int index = MotionEventCompat.getActionIndex(event);
                mCurX = MotionEventCompat.getX(event, index);

                // Distance is measured from the DOWN position. For example, down at x=100 and a
                // move to x=-150 gives -250, which is past -200, so the swipe is right-to-left.
                if ((mCurX - mLastX) < -DISTANCE) {
                    pull = PULL_RIGHT2LEFT;
                } else if ((mCurX - mLastX) > DISTANCE) {
                    pull = PULL_LEFT2RIGHT;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                int index = MotionEventCompat.getActionIndex(event);
                mCurX = MotionEventCompat.getX(event, index);

                mCurTime = System.currentTimeMillis();
                // Avoids dividing by zero when UP lands in the same millisecond as DOWN.
                if (mCurTime > mLastTime) {
                    // Average speed since DOWN. For example, 300 px over 500 ms gives 600 px/s,
                    // which is above 300, so the swipe is left-to-right.
                    float speed = (mCurX - mLastX) / (float) (mCurTime - mLastTime) * 1000;
                    GlobalHelper.logD("speed", speed + "");
                    if (speed < -SPEED) {
                        pull = PULL_RIGHT2LEFT;
                    } else if (speed > SPEED) {
                        pull = PULL_LEFT2RIGHT;
                    }
                }

                break;
            }
        }

        return pull;
    }

    public void registerMyTouchListener(ArrayList<MyFragmentTouchListener> myTouchListeners, MyFragmentTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public static void unRegisterMyTouchListener(ArrayList<MyFragmentTouchListener> myTouchListeners, MyFragmentTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    public interface MyFragmentTouchListener {
        public void onMyFragmentTouchEvent(MotionEvent ev);
    }

}
