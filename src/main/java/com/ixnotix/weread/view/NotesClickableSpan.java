/*
 * A clickable text span that hands its click and its paint styling to a listener, and drops clicks
 * while SelectableTextView reports a long click in progress.
 */
package com.ixnotix.weread.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixnotix.weread.view.selectabletextview.SelectableTextView;

//主要做弹出窗口的活动联动
public class NotesClickableSpan extends ClickableSpan {
	private OnTextViewClickListener mListener;

	/**
	 * The listener is used without null checks by both onClick and updateDrawState, so it must not
	 * be null.
	 */
	public NotesClickableSpan(OnTextViewClickListener mlistener) {
		mListener = mlistener;
	}

	@Override
	public void onClick(View widget) {

		if(!SelectableTextView.isCurrentOnLoneclick) {
			mListener.clickTextView();
		}

	}


	@Override
	public void updateDrawState(TextPaint ds) {
		mListener.setStyle(ds);
	}


	public interface OnTextViewClickListener {
		// 创建一个接口类动作
		public void clickTextView();

		public void setStyle(TextPaint ds);

	}

}
