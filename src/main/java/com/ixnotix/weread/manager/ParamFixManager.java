/*
 * Returns layout scale factors for the article reader, picked by a screen size mode from 0 to 3,
 * plus one fixed pixel offset for the share block. Each getter writes its mode's value into a
 * static field and returns that field. For a mode outside 0 to 3, it returns whatever the field
 * last held, which starts at 1.0f. Only three getters differ by mode: line extra height, paragraph
 * bottom margin and getArticleViewVerFix. Each gives a smaller factor for mode 0, and every other
 * result is 1.0f.
 */
package com.ixnotix.weread.manager;

import android.content.Context;

import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.utils.AppUtils;

/*
 * 此类管理全局的一些固定参数的取值方式
 * 
 * 包括一些高度、字体大小、线条宽度等数据，
 * 这些数据在不同手机分辨率、手机型号情况下，需要根据不同条件进行不同的调试来获取，目的是使APP看上去一直有较为舒适、合理的展示
 * 
 * 该文件的一些固定变量需要根据不同型号调试后赋值，该文件获取的参数均需要到取具体参数值->根据屏幕尺寸取-进行二次运算
 * 
 * 这里是操作区,每次完成了屏幕适配工作后，需要在此进行修正！
 */
public class ParamFixManager {
	/**
	 * Read from the application when the class is first loaded, so the application object must
	 * exist before any getter is used.
	 */
	private static Context context = WeReadApplication.getWezeitApplication();
	
	/*1.***分享对话框高度,设置高度，这是一个很特别的属性，当设置很小时会显示另一种UI!
	* *************注意！该值与activity的layout的shareSTBV模块的height相对应
	*********************************************************************************/
	private static int SHARESELECTTEXT_BLOCKVIEW_HEIGHT_FIX = -30;
	public static int getShareSelectTextBlockHeight() {
		// Converts the fixed -30 dp offset through AppUtils.dp2px, and the result is logged before
		// it is returned.
		int errH = AppUtils.dp2px(context, SHARESELECTTEXT_BLOCKVIEW_HEIGHT_FIX);
		GlobalHelper.logD("ParamFixManager_getShareSTBlockHeight:" + errH);
		return errH;
	}
	/*2.**********读书正文TextSize值*****(里面判断！）******/
	private static float ARTICLE_TEXT_SIZE_FIX = 1.0f;
	/**
	 * Every listed mode writes 1.0f, and no other value is ever stored, so the result is 1.0f for
	 * any input.
	 */
	public static float getArticleTextSizeFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_TEXT_SIZE_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_TEXT_SIZE_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_TEXT_SIZE_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_TEXT_SIZE_FIX = 1.0f;
		}
		return ARTICLE_TEXT_SIZE_FIX;
	}
	private static float ARTICLE_TEXT_LINE_EXTRA_HEIGHT_FIX = 1.0f;
	/**
	 * Mode 0 gives 0.83f and modes 1 to 3 give 1.0f. The field is static, so a mode 0 call
	 * followed by a mode 5 call returns 0.83f both times.
	 */
	public static float getArticleTextLineExtraHeightFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_TEXT_LINE_EXTRA_HEIGHT_FIX = 0.83f;
		}else if(screenSizeMode == 1) {
			ARTICLE_TEXT_LINE_EXTRA_HEIGHT_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_TEXT_LINE_EXTRA_HEIGHT_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_TEXT_LINE_EXTRA_HEIGHT_FIX = 1.0f;
		}
		return ARTICLE_TEXT_LINE_EXTRA_HEIGHT_FIX;
	}
	
	/*3.***********read view 的段落frame底部与文字内容底部空白*/
	private static float ARTICLE_PARAGRAPH_MARGIN_BOTTOM_FIX = 1.0f;
	/**
	 * Mode 0 gives 0.49f, just under half the 1.0f used by modes 1 to 3. An unlisted mode returns
	 * the value left by the previous call.
	 */
	public static float getArticleParagMarginBottomFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_MARGIN_BOTTOM_FIX = 0.49f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_MARGIN_BOTTOM_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_MARGIN_BOTTOM_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_MARGIN_BOTTOM_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_MARGIN_BOTTOM_FIX;
	}
	
	/*4.***********read view type3 的段落与图文块间距*/
	private static float ARTICLE_PARAGRAPH_MARGIN_LEFT_FIX = 1.0f;
	private static float ARTICLE_PARAGRAPH_MARGIN_TOP_FIX = 1.0f;
	private static float ARTICLE_PARAGRAPH_MARGIN_RIGHT_FIX = 1.0f;
	/*5.**********常规段落与竖直图文块间距 水平*/
	private static float ARTICLE_PARAGRAPH_MARGIN_HOR_FIX = 1.0f;
	/**
	 * All four listed modes write 1.0f, so the horizontal paragraph margin factor is 1.0f whatever
	 * mode is passed.
	 */
	public static float getArticleParagMarginHorFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_MARGIN_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_MARGIN_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_MARGIN_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_MARGIN_HOR_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_MARGIN_HOR_FIX;
	}
	/*6.**********常规段落与竖直图文块间距 竖直*/
	private static float ARTICLE_PARAGRAPH_MARGIN_VER_FIX = 1.0f;
	/**
	 * Follows the same pattern as the horizontal margin, and the result is 1.0f for every input.
	 */
	public static float getArticleParagMarginVerFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_MARGIN_VER_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_MARGIN_VER_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_MARGIN_VER_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_MARGIN_VER_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_MARGIN_VER_FIX;
	}
	
	/*7.**********read view type图文混合新闻块 竖直图文块与其他组件的间距 4:5*/
	private static float ARTICLE_PARAGRAPH_BLOCK_VER_FIX = 1.0f;
	/**
	 * Each branch stores 1.0f, so the vertical block factor is 1.0f for every mode.
	 */
	public static float getArticleParagBlockVerFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_BLOCK_VER_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_BLOCK_VER_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_BLOCK_VER_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_BLOCK_VER_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_BLOCK_VER_FIX;
	}
	
/*8.**********read view type图文混合新闻块 竖直图文块与其他组件的间距 3:4*/
	private static float ARTICLE_PARAGRAPH_BLOCK_HOR_FIX = 1.0f;
	/**
	 * Each branch stores 1.0f, so the horizontal block factor is 1.0f for every mode.
	 */
	public static float getArticleParagBlockHorFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_BLOCK_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_BLOCK_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_BLOCK_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_BLOCK_HOR_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_BLOCK_HOR_FIX;
	}
	
/*9.**********read view type图文混合新闻块条 水平 4:3*/
	private static float ARTICLE_PARAGRAPH_BLOCK_LINE_HOR_FIX = 1.0f;
	/**
	 * Returns 1.0f for modes 0 to 3, and also for other modes, because the field never holds
	 * another value.
	 */
	public static float getArticleParagBlockLineHorFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_HOR_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_BLOCK_LINE_HOR_FIX;
	}
	
/*10.**********read view type图文混合新闻块条 竖直 4:4*/
	private static float ARTICLE_PARAGRAPH_BLOCK_LINE_VER_FIX = 1.0f;
	/**
	 * Returns 1.0f for any mode, because every branch and the initial value agree.
	 */
	public static float getArticleParagBlockLineVerFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_PARAGRAPH_BLOCK_LINE_VER_FIX = 1.0f;
		}
		return ARTICLE_PARAGRAPH_BLOCK_LINE_VER_FIX;
	}
	
	/*11.**********read view type图文混合新闻图片块 4:6 水平*/
	private static float ARTICLE_IMAGE_HOR_FIX = 1.0f;
	/**
	 * The horizontal image factor is 1.0f for every mode.
	 */
	public static float getArticleImageHorFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_IMAGE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_IMAGE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_IMAGE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_IMAGE_HOR_FIX = 1.0f;
		}
		return ARTICLE_IMAGE_HOR_FIX;
	}
	/*12.**********read view type图文混合新闻图片块 5:4 竖直*/
	private static float ARTICLE_IMAGE_VER_FIX = 1.0f;
	/**
	 * The vertical image factor is 1.0f for every mode.
	 */
	public static float getArticleImageVerFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			ARTICLE_IMAGE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			ARTICLE_IMAGE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			ARTICLE_IMAGE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			ARTICLE_IMAGE_VER_FIX = 1.0f;
		}
		return ARTICLE_IMAGE_VER_FIX;
	}
	
	/*13.**********read view type0 lead line 图文混合新闻图片块 线条 水平*/
	private static float LEAD_LINE_HOR_FIX = 1.0f;
	/**
	 * The horizontal lead line factor is 1.0f for every mode.
	 */
	public static float getArticleLeadLineHorFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			LEAD_LINE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			LEAD_LINE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			LEAD_LINE_HOR_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			LEAD_LINE_HOR_FIX = 1.0f;
		}
		return LEAD_LINE_HOR_FIX;
	}
	/*14.**********read view type0 lead line 图文混合新闻图片块 线条 底部*/
	private static float LEAD_LINE_BOT_FIX = 1.0f;
	/**
	 * Returns LEAD_LINE_BOT_FIX, which is 0.66f for mode 0 and 1.0f for modes 1 to 3. For example,
	 * a mode 0 call followed by a mode 9 call gives 0.66f twice.
	 */
	public static float getArticleViewVerFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			LEAD_LINE_BOT_FIX = 0.66f;
		}else if(screenSizeMode == 1) {
			LEAD_LINE_BOT_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			LEAD_LINE_BOT_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			LEAD_LINE_BOT_FIX = 1.0f;
		}
		return LEAD_LINE_BOT_FIX;
	}
	/*15.**********read view type0 lead line 图文混合新闻图片块 线条 竖直*/
	private static float LEAD_LINE_VER_FIX = 1.0f;
	/**
	 * Returns LEAD_LINE_VER_FIX, which every listed mode sets to 1.0f, so the result never
	 * changes.
	 */
	public static float getArticleViewBotFix(int screenSizeMode) {
		if( screenSizeMode == 0) {
			LEAD_LINE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 1) {
			LEAD_LINE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 2) {
			LEAD_LINE_VER_FIX = 1.0f;
		}else if(screenSizeMode == 3) {
			LEAD_LINE_VER_FIX = 1.0f;
		}
		return LEAD_LINE_VER_FIX;
	}
}
