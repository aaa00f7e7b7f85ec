/*
 * Applies style settings from a MarkStyleBean to Android views, and manages the popup menu for
 * noted text selections. getStyleConfig picks the style set that matches the user's font size
 * setting and stores its index in the shared articleTextSizeType field. The two span methods read
 * that field when isFix is true, to scale sizes and margins through ParamFixManager, so
 * getStyleConfig should run before them. The span methods parse numeric strings, convert dp to
 * pixels and write LinearLayout parameters onto the view. showSelectionControls and hideNotedMenu
 * share the static mSelectionController.
 */
package com.ixnotix.weread.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.manager.SettingManager;
import com.engine.note.bean.ArticleStyleBean;
import com.engine.note.bean.MarkStyleBean;
import com.engine.note.bean.NoteStyleConfig;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.manager.ParamFixManager;
import com.ixnotix.weread.view.selectabletextview.SelectableTextView;
import com.ixnotix.weread.view.selectabletextview.SelectionCursorController;

public class NoteUtils {

	/**
	 * Size index 0 to 3 of the style last chosen by getStyleConfig; it keeps its previous value
	 * when no style matches.
	 */
	public static int articleTextSizeType = 0;
	/**
	 * Application context taken once at class load and used for every dp conversion and window
	 * width lookup.
	 */
	private static Context context = WeReadApplication.getWezeitApplication();
	/**
	 * Holds only the most recently created controller; earlier ones stay in
	 * SelectionCursorController.notedControllerList, but hideNotedMenu no longer reaches them.
	 */
	public static SelectionCursorController mSelectionController;

	public static void showSelectionControls(SelectableTextView tv,int start,int end,View view) {
		assert start >= 0;
		assert end >= 0;
		assert start < tv.getText().length();
		assert end < tv.getText().length();
		// Each call builds a new controller and replaces the previous one in mSelectionController.
		mSelectionController = new SelectionCursorController(tv);
		mSelectionController.setPopupMenuView(view);
		mSelectionController.showNotedMenu(start, end);
		SelectionCursorController.notedControllerList.add(mSelectionController);
	}

	public static void hideNotedMenu() {
		if (mSelectionController != null) {
			if (mSelectionController.isShowing()) {
				mSelectionController.hide();
			}
		}
	}

	/**
	 * Maps the saved font size label to 0 through 3, in the order of the four labels checked; a
	 * missing or unrecognised label yields 0. Unlike getStyleConfig, it leaves articleTextSizeType
	 * unchanged.
	 */
	public static int getArticleTextSizeType() {
		String fontSize = SettingManager
				.getFontSize(WeReadApplication.getWezeitApplication());
		int sizeType = 0;
		if ("小".equals(fontSize)) {
			sizeType = 0;
		} else if ("中".equals(fontSize)) {
			sizeType = 1;
		} else if ("大".equals(fontSize)) {
			sizeType = 2;
		} else if ("特大".equals(fontSize)) {
			sizeType = 3;
		}
		return sizeType;
	}

	public static ArticleStyleBean getStyleConfig(Context context,
			NoteStyleConfig config) {
		if (config == null)
			return null;

		String userTextSize = SettingManager.getFontSize(context);

		// Returns the first entry of the list for the user's size label. If the label matches but
		// that list is null, no later branch can match, so the result is null and
		// articleTextSizeType keeps its old value.
		if ("小".equals(userTextSize) && config.getS_Size() != null) {
			articleTextSizeType = 0;
			return config.getS_Size().get(0);
		} else if ("中".equals(userTextSize) && config.getM_Size() != null) {
			articleTextSizeType = 1;
			return config.getM_Size().get(0);
		} else if ("大".equals(userTextSize) && config.getL_Size() != null) {
			articleTextSizeType = 2;
			return config.getL_Size().get(0);
		} else if ("特大".equals(userTextSize) && config.getXl_Size() != null) {
			articleTextSizeType = 3;
			return config.getXl_Size().get(0);
		}

		return null;
	}

	public static void setPageTextViewSpan(TextView tv, MarkStyleBean msb,
			boolean isFix) {
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin_hor = 0, margin_bottom = 0, margin_ver = 0;
		// Colours are stored without the leading hash, so 333333 becomes #333333. They are applied
		// only in the THEME_NORMAL theme, so other themes keep the view's current text colour.
		if ((msb.getColor() != null) && !msb.getColor().isEmpty()) {
			if ("THEME_NORMAL".equals(WeReadApplication.getWeThemeModel())) {
				tv.setTextColor(Color.parseColor("#" + msb.getColor()));
			}
		}
		// 中文前期为默认字体 "" null 为默认字体
		if ((msb.getFont_name() != null) && !msb.getFont_name().isEmpty()) {
			// Only these two font names change the typeface; any other name leaves the current one
			// in place.
			if (msb.getFont_name().equals("PingFangSC_Light")) {
				CustomTypeFaceUtils.setPFLightTypeFace(tv);
			} else
				if (msb.getFont_name().equals("PMingLiU")) {
				CustomTypeFaceUtils.setPMingLiUTypeFace(tv);
			}
		}
		if(isFix){
			// setTextSize
			if ((msb.getFont_size() != null) && !msb.getFont_size().isEmpty()) {
				// The cast truncates the parsed size before scaling, so 15.5 with a fix factor of
				// 1.2 gives 15 * 1.2 = 18.0. A non-numeric value makes Double.parseDouble throw
				// NumberFormatException, which is not caught here.
				tv.setTextSize((int)Double.parseDouble(msb.getFont_size())* ParamFixManager.getArticleTextSizeFix(articleTextSizeType));
			}
			// setLineSpacing
			if ((msb.getLinespace() != null) && !msb.getLinespace().isEmpty()) {
				// The scaled and truncated linespace value becomes extra spacing in pixels, while
				// the spacing multiplier stays at 1.0.
				tv.setLineSpacing(
						// 此字段设定行距
						AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getLinespace()) * ParamFixManager.getArticleTextLineExtraHeightFix(articleTextSizeType))),
						1.0f);
			}
			// margins
			
			if ((msb.getMargin_bottom() != null) && !msb.getMargin_bottom().isEmpty()) {
				// Each margin is multiplied by its own factor for the current size index,
				// truncated to whole dp, then converted to pixels.
				margin_bottom = AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getMargin_bottom())* ParamFixManager.getArticleViewBotFix(articleTextSizeType)));
			}
			if ((msb.getMargin_hor() != null) && !msb.getMargin_hor().isEmpty()) {
				margin_hor = AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getMargin_hor()) * ParamFixManager.getArticleParagMarginHorFix(articleTextSizeType)));
			}
			if ((msb.getMargin_ver() != null) && !msb.getMargin_ver().isEmpty()) {
				margin_ver = AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getMargin_ver())* ParamFixManager.getArticleParagMarginVerFix(articleTextSizeType)));
			}
		}else{
			// setTextSize
			if ((msb.getFont_size() != null) && !msb.getFont_size().isEmpty()){
				// Without isFix the raw values are used, only truncated to integers before
				// conversion.
				tv.setTextSize((int)Double.parseDouble(msb.getFont_size()));
			}
			// setLineSpacing
			if ((msb.getLinespace() != null) && !msb.getLinespace().isEmpty()) {
				tv.setLineSpacing(
						// 此字段设定行距
						AppUtils.dp2px(context, (int) Double.parseDouble(msb.getLinespace())),
						1.0f);
			}
			
			// margins
			if ((msb.getMargin_bottom() != null) && !msb.getMargin_bottom().isEmpty()) {
				margin_bottom = AppUtils.dp2px(context, (int) Double.parseDouble(msb.getMargin_bottom()));
			}
			if ((msb.getMargin_hor() != null) && !msb.getMargin_hor().isEmpty()) {
				margin_hor = AppUtils.dp2px(context,(int) Double.parseDouble(msb.getMargin_hor()));
			}
			if ((msb.getMargin_ver() != null) && !msb.getMargin_ver().isEmpty()) {
				margin_ver = AppUtils.dp2px(context, (int) Double.parseDouble(msb.getMargin_ver()));
			}
		}
				
		// Thickness sets a fixed height. A value that converts to 0 px is raised to 1 px so the
		// line stays visible, while negative results are kept as they are.
		if((msb.getThickness()!=null)&&!msb.getThickness().isEmpty()){
			params.height =AppUtils.dp2px(context, (int)Double.parseDouble(msb.getThickness()));
			if (params.height < 1 && params.height >= 0) {
				params.height = 1;
			}
		}
		if((msb.getPercentage_width()!=null)&&!msb.getPercentage_width().isEmpty()){
			// Percentage width is a fraction of the window width minus both horizontal margins;
			// for example, 0.5 with a 1080 px window and 40 px margins gives 0.5 * 1000 = 500 px.
			params.width = (int) (Double.parseDouble(msb.getPercentage_width()) * (AppUtils
					.getWindowWidth(context) - margin_hor * 2));
		}
		
		if ((msb.getText_align() != null) && !msb.getText_align().isEmpty()) {
			// Only left and right change gravity; any other value keeps the view's existing
			// gravity.
			if (msb.getText_align().equals("left")) {
				tv.setGravity(Gravity.LEFT);
			} else
			if (msb.getText_align().equals("right")) {
				tv.setGravity(Gravity.RIGHT);
			}
		}

		// The top margin is always 0. A positive bottom margin takes priority, and margin_ver is
		// used only when margin_bottom is 0 or below.
		if (margin_bottom > 0) {
			params.setMargins(margin_hor, 0, margin_hor, margin_bottom);
		} else {
			params.setMargins(margin_hor, 0, margin_hor, margin_ver);
		}
		tv.setLayoutParams(params);
	}

	/**
	 * Uses the same layout rules as setPageTextViewSpan for a plain view: the colour becomes the
	 * background, and no text size, font or line spacing is applied.
	 */
	public static void setPageViewSpan(View view, MarkStyleBean msb,
			boolean isFix) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin_bottom = 0, margin_hor = 0, margin_ver = 0;
		if ((msb.getColor() != null) && !msb.getColor().isEmpty()) {
			if (WeReadApplication.getWeThemeModel().equals("THEME_NORMAL")) {
				view.setBackgroundColor(Color.parseColor("#" + msb.getColor()));
			}
		}
		
		// Scaling depends on articleTextSizeType, so it follows whichever style getStyleConfig
		// chose last.
		if(isFix){
			// margins
			if ((msb.getMargin_bottom() != null) && !msb.getMargin_bottom().isEmpty()) {
				margin_bottom = AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getMargin_bottom())* ParamFixManager.getArticleViewBotFix(articleTextSizeType)));
			}
			if ((msb.getMargin_hor() != null) && !msb.getMargin_hor().isEmpty()) {
				margin_hor = AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getMargin_hor()) * ParamFixManager.getArticleParagMarginHorFix(articleTextSizeType)));
			}
			if ((msb.getMargin_ver() != null) && !msb.getMargin_ver().isEmpty()) {
				margin_ver = AppUtils.dp2px(context, (int) (Double.parseDouble(msb.getMargin_ver())* ParamFixManager.getArticleParagMarginVerFix(articleTextSizeType)));
			}
		}else{
			// margins
			if ((msb.getMargin_bottom() != null) && !msb.getMargin_bottom().isEmpty()) {
				margin_bottom = AppUtils.dp2px(context, (int) Double.parseDouble(msb.getMargin_bottom()));
			}
			if ((msb.getMargin_hor() != null) && !msb.getMargin_hor().isEmpty()) {
				margin_hor = AppUtils.dp2px(context,(int) Double.parseDouble(msb.getMargin_hor()));
			}
			if ((msb.getMargin_ver() != null) && !msb.getMargin_ver().isEmpty()) {
				margin_ver = AppUtils.dp2px(context, (int) Double.parseDouble(msb.getMargin_ver()));
			}
		}
		
		if((msb.getThickness()!=null)&&!msb.getThickness().isEmpty()){
			params.height =AppUtils.dp2px(context, (int)Double.parseDouble(msb.getThickness()));
			if (params.height < 1 && params.height >= 0) {
				params.height = 1;
			}
		}
		
		if((msb.getPercentage_width()!=null)&&!msb.getPercentage_width().isEmpty()){
			params.width = (int) (Double.parseDouble(msb.getPercentage_width()) * (AppUtils
					.getWindowWidth(context) - margin_hor * 2));
		}
		
		if ((msb.getText_align() != null) && !msb.getText_align().isEmpty()) {
		}
		
		if(margin_bottom >0){
			params.setMargins(margin_hor,0,margin_hor,margin_bottom); 
		}else{
			params.setMargins(margin_hor,0,margin_hor,margin_ver); 
		}
		view.setLayoutParams(params);
	}

}
