/*
 * Throttles clicks with static state: the first lockClickTimes call in a window returns true, and
 * later calls return false until a delayed Handler message reopens the window. Every call is
 * counted. When the message arrives, it shows a toast if the count beat five calls per second,
 * then resets the count.
 */
package com.ixnotix.weread.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.engine.tools.CommonTools;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;

public class ClickUtils {

	/**lock click time*/
	private static final int TYPE_LOCK_CLICK_TIME = 100;

	private static int clickTimes = 0;

	private static boolean canClick = true;

	/**
	 * Built with the no-argument Handler, so it uses the Looper of the thread that first loads
	 * this class, and that thread must have one.
	 */
	private static Handler lockTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			if (msg.what == TYPE_LOCK_CLICK_TIME) {
				ClickUtils.canClick = true;
				// Example: a 500 ms lock gives time 0.5 and a threshold of 2.5, so three or more
				// calls in the window, the first included, show the toast.
				float time = (float)(msg.getData().getLong("time") * 0.001);
				if(clickTimes > 5.0F * time) {
					CommonTools.showToast(WeReadApplication.
							getWezeitApplication(), time + " 秒点了 " + clickTimes + " 次！");
				}
				ClickUtils.clickTimes = 0;
			}
		};
	};

	/**
	 * lock the click times by time
	 * @param timeMillis
	 * @return weather can I click
	 */
	public static boolean lockClickTimes(long timeMillis) {
		// clickTimes is incremented inside this log argument, so removing the log call would stop
		// the counting.
		GlobalHelper.logD("ClickUtils_lockClickTimes" + clickTimes++);
		boolean canClickNow = ClickUtils.canClick;
		if (canClickNow) {
			ClickUtils.canClick = false;
			Message message = new Message();
			message.what = TYPE_LOCK_CLICK_TIME;
			Bundle data = new Bundle();
			data.putLong("time", timeMillis);
			message.setData(data);
			lockTimeHandler.sendMessageDelayed(message, timeMillis);
			if(!ClickUtils.canClick) {
				canClickNow = true;
			}
		}
		return canClickNow;
	}
}
