package com.ixnotix.weread.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixnotix.weread.R;

/**
 * 文章阅读页面顶部的标题栏
 * Reservation for article's title image and video
 */
public class ArticlePageTitleBar {
	// 需要用到的参数
	private Context tbContext;
	private View rootView, contentView;//整个tb的父布局和显示内容

	private PopupWindow titlePopupWindow;


	/**
	 * @param ctx
	 * @param fuView
     */
	public ArticlePageTitleBar(Context ctx, View fuView) {
		this.tbContext = ctx;
		this.rootView = fuView;
		// The popup is created once and reused. Each show closes it and inflates fresh content into it.
		this.titlePopupWindow = new PopupWindow(ctx);
	}

	/**
	 * 按模式显示标题栏
	 *
	 * @param titleBarMode
	 *            //1是只有title
	 * @return 返回当前的popup跟布局对象
	 */
	public View showArticlePageActionBar(int titleBarMode) {
		// Only mode 1 shows anything. Any other mode returns the content from the last shown mode,
		// or null if none was shown.
		switch (titleBarMode) {
		case 1:
			showOnlyTitle();
			break;

		default:
			break;
		}

		return contentView;

	}

	/**
	 * 默认只有标题，没有配图
	 */
	private void showOnlyTitle() {
		// A popup still showing keeps its old content, so it is closed before the new content is set.
		titlePopupWindow.dismiss();
		contentView = View.inflate(tbContext, R.layout.article_detail_title_bar, null);

		titlePopupWindow.setContentView(contentView);
		titlePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		titlePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Shown in the root view's window, aligned to the top and shifted 100 px down.
		titlePopupWindow.showAtLocation(rootView, Gravity.TOP, 0, 100);

	}

	/**
	 * 显示视频和标题
	 */
	private void showTitleAndVideo() {
	}

}
