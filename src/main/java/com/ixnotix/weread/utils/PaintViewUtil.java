/*
 * Builds the views of one article, piece by piece, into a parent layout. A numeric view type
 * chooses what is built: styled text, a heading with a separator line, a quoted block framed by
 * two lines, poetry, a linked image or a horizontal rule. addTypeView first stores the article
 * style and the note list in fields and then dispatches, and the helpers read those fields. The
 * helpers also share scratch fields for the layout params, the current style bean and the latest
 * view they created, and each call overwrites them. Text views take their spans from a style bean
 * and get a note-selection listener, and the night theme overrides text and line colours.
 */
package com.ixnotix.weread.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.engine.note.bean.ArticleStyleBean;
import com.engine.note.bean.MarkStyleBean;
import com.engine.note.bean.PagerNotes;
import com.engine.note.tool.popUtils;
import com.ixnotix.weread.R;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.GlideManager;
import com.ixnotix.weread.manager.MyWebViewManager;
import com.ixnotix.weread.manager.MyWebViewManager.OnJumpListener;
import com.ixnotix.weread.manager.ParamFixManager;
import com.ixnotix.weread.view.selectabletextview.SelectableTextView;

import java.util.ArrayList;

public class PaintViewUtil {
	
	/**
	 * Style for the whole article, replaced on each addTypeView call. Most helpers fall back to
	 * zero margins and no spans when it is null, but text types 0 to 6 need it non-null because
	 * getMarkStyleBean reads it directly.
	 */
	private ArticleStyleBean articleStyleACache;
	/**
	 * Scratch layout params that each helper replaces through getLinearParams before setting
	 * margins or height.
	 */
	private LayoutParams lParam;
	/**
	 * Notes handed to popUtils.initListener for every selectable text view built here.
	 */
	private ArrayList<PagerNotes> noteList;
	/**
	 * Image size in pixels from the latest image, used only to derive the scaled height.
	 */
	private int imgW;
	private int imgH;
	
	/**
	 * Each of these holds only the view made by the latest call; the parent layout keeps the views
	 * themselves.
	 */
	private SelectableTextView blockTv; 
	private SelectableTextView ntv;
	private SelectableTextView poetryTv; 
	private View lineView;
	/**
	 * Style bean for the element being built; every helper reassigns it before reading it.
	 */
	private MarkStyleBean markStyleBean;

	/**
	 * Keys that addLines matches to pick the hr, h3-line or h4-line style.
	 */
	private final String LINE_HR = "LINE_HR";
	private final String LINE_H3 = "LINE_H3";
	private final String LINE_H4 = "LINE_H4";
	
	private MyWebViewManager myWebViewManager;

	/**
	 * add text block image poetry line
	 * @param ctx
	 * @param style
	 * @param frameLayout
	 * @param viewType
	 * @param ssb
	 * @param imgWidth
	 * @param imgHeight
	 * @param imgUrl
	 * @param textOffset
	 * @param space
	 * @param allNoteList
	 */
	public void addTypeView(final Activity ctx, ArticleStyleBean style, ViewGroup frameLayout, 
			int viewType, SpannableStringBuilder ssb, String imgWidth, String imgHeight,String imgUrl, 
			int textOffset, int space, ArrayList<PagerNotes> allNoteList) {		
		// Stored before dispatching because the helpers read the style and notes from fields
		// rather than from parameters.
		articleStyleACache = style;
		noteList = allNoteList;
		// Text types are built only when there is text. Images and rules below run even with null
		// or empty text, and a type outside 0 to 10 adds nothing.
		if (ssb != null && ssb.length() > 0) {
			if(viewType == 3) {//h3
				addH3TextView(ctx, frameLayout, ssb, viewType, textOffset, space);
			}else if(viewType == 4) {//h4
				addH4TextView(ctx, frameLayout, ssb, viewType, textOffset, space);
			}else if(viewType == 5) {//h5
				addH5TextView(ctx, frameLayout, ssb, viewType, textOffset, space);
			}else if(viewType >= 0 && 
					viewType <= 6 &&
					viewType != 3 &&
					viewType != 4) {//text
				// Reached only for types 0, 1, 2 and 6, because 3, 4 and 5 are taken above;
				// getMarkStyleBean later maps the type to the p, h1, h2 or h6 style.
				addTextSpanView(ctx, frameLayout, ssb, viewType, textOffset, space);
			}else if(viewType == 7) {//block
				addBlock(ctx, frameLayout, ssb, textOffset, space);
			}else if(viewType == 8) {//poetry
				addPoetry(ctx, frameLayout, ssb, textOffset, space);
			}
		}
		// For an image, the text, when present, is the link URL opened on tap, not text that is
		// shown.
		if (viewType == 9) {//image
			addImageView(ctx, ssb, frameLayout, imgUrl, imgWidth, imgHeight);
		}
		if (viewType == 10) {//hr line
			addLines(ctx, frameLayout , LINE_HR);
		}
	}
	
	/**
	 * add an textspanview as text
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param viewType
	 * @param textOffset
	 * @param space
	 */
	private void addTextSpanView(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int viewType, int textOffset, int space) {
		// Body text: the colour changes only in night theme, and the view is added to the parent
		// before its text and style are applied.
		ntv = new SelectableTextView(ctx);	
		setNightCustomTextColor(ntv, getColorById(ctx, R.color.article_textcolor4_theme_night));
		ntv.setSingleLine(false);
		fuView.addView(ntv);
		putTextSpanViewSettings(ctx, ntv, ssb,viewType,textOffset,space);
	}
	
	/**
	 * add an image
	 * @param ctx
	 * @param ssb
	 * @param fuView
	 * @param imgUrl
	 * @param imgWidth
	 * @param imgHeight
	 */
	private void addImageView(final Activity ctx, SpannableStringBuilder ssb, ViewGroup fuView, String imgUrl, String imgWidth, String imgHeight) {
		ImageView iView = (ImageView) View.inflate(ctx, R.layout.item_image_view, null);
		int margin_hor = 0;
		int margin_ver = 0;
		lParam = getLinearParams(ctx);
		iView.setBackgroundResource(R.color.theme_bg_color);
		// Each margin defaults to zero; otherwise it is the style's dp value times a factor for
		// the current text size, converted to pixels.
		if (articleStyleACache != null) {
			markStyleBean = articleStyleACache.getImage();
			if (markStyleBean != null) {
				if (markStyleBean.getMargin_hor() != null && !markStyleBean.getMargin_hor().isEmpty()) {
					margin_hor = AppUtils.dp2px(ctx, (int)(Double.parseDouble(markStyleBean.getMargin_hor()) * ParamFixManager.getArticleImageHorFix(NoteUtils.articleTextSizeType)));
				}
				if (markStyleBean.getMargin_ver() != null && !markStyleBean.getMargin_ver().isEmpty()) {
					margin_ver = AppUtils.dp2px(ctx, (int)(Double.parseDouble(markStyleBean.getMargin_ver()) * ParamFixManager.getArticleImageVerFix(NoteUtils.articleTextSizeType)));
				}
			}
		}		
		// Both sizes must be present. Any "px" is stripped and the rest is parsed as a number, so
		// other non-numeric text makes parseDouble throw.
		if(imgHeight != null && imgWidth != null && !imgWidth.isEmpty() && !imgHeight.isEmpty()) {
			imgWidth = imgWidth.replace("px", "");
			imgHeight = imgHeight.replace("px", "");
			imgW = AppUtils.dp2px(ctx, (float)Double.parseDouble(imgWidth));
			imgH = AppUtils.dp2px(ctx, (float)Double.parseDouble(imgHeight));
			if (imgW > 0) {
				// Keeps the aspect ratio at full window width less both side margins. For example,
				// window 1080, margin 30, and converted width 900 and height 600 give (1080 - 60)
				// * 600 / 900 = 680. With a zero width the height stays WRAP_CONTENT.
				lParam.height = (AppUtils.getWindowWidth(ctx)-margin_hor*2) * imgH / imgW;
			}
		}
		// The top margin is zero; the vertical style margin is applied below the image only.
		lParam.setMargins(margin_hor, 0, margin_hor, margin_ver);
		iView.setLayoutParams(lParam);
		fuView.addView(iView);
		
		// cleanUrl trims its argument, so imgUrl must not be null. An empty result skips loading
		// and leaves the themed background showing.
		final String cleanedUrl = UrlEncodedUtils.cleanUrl(imgUrl);
		if (!TextUtils.isEmpty(cleanedUrl)) {
			GlideManager.glideImage(iView, cleanedUrl);
			GlobalHelper.logD("article_img_load_url", cleanedUrl);
		}
		if (ssb != null) {
			// The whole text is taken as one link URL, and a tap opens it through the web view
			// manager with no extra data.
			final String cleanedLinkUrl = UrlEncodedUtils.cleanUrl(ssb.toString());
			if (!TextUtils.isEmpty(cleanedLinkUrl)) {
				myWebViewManager = new MyWebViewManager();
				
				GlobalHelper.logD("article_img_jump_url:" + cleanedLinkUrl);
				
				iView.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						myWebViewManager.jump(ctx, cleanedLinkUrl, null);
					}
				});
				myWebViewManager.setOnJumpListener(new OnJumpListener() {					
					@Override
					public void customHandle(String url, Object obj) {
					}
				});
			}
		}
		
	}
	
	/**
	 * paint a block
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param textOffset
	 * @param space
	 */
	private void addBlock(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int textOffset, int space) {
		// The order matters: top line, text and bottom line are stacked in the parent in this
		// sequence.
		paintBlockLine(ctx, fuView, true);
		paintBlockTextView(ctx, fuView, ssb, textOffset, space);		
		paintBlockLine(ctx, fuView, false);
	}
	
	/**
	 * add poetry span view
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param textOffset
	 * @param space
	 */
	private void addPoetry(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int textOffset, int space) {
		// Styled from the poetry bean only when the article style has one; otherwise the text
		// keeps its default settings.
		poetryTv = new SelectableTextView(ctx);
		setNightCustomTextColor(poetryTv, getColorById(ctx, R.color.article_textcolor4_theme_night));
		poetryTv.setSingleLine(false);
		poetryTv.setText(ssb, BufferType.SPANNABLE);
		if(articleStyleACache != null) {
			markStyleBean = articleStyleACache.getPoetry();
			if(markStyleBean != null) {
				NoteUtils.setPageTextViewSpan(poetryTv, markStyleBean, true);
			}
		}
		fuView.addView(poetryTv);
		// Unlike headings, poetry passes the caller's offset and space straight to the note
		// listener.
		popUtils.initListener(ctx, poetryTv, ssb, textOffset , space, noteList);
	}
	
	/**
	 * paint hr h3 or h4 line
	 * @param ctx
	 * @param fuView
	 * @param type
	 */
	private void addLines(Context ctx, ViewGroup fuView, String type) {
    	lineView = new View(ctx);
    	lParam = getLinearParams(ctx);
    	// The bean is picked by the type key. With no article style the line gets no style, only
    	// the night background.
    	if(articleStyleACache != null) {
			if (type.equals(LINE_HR)) {
				markStyleBean = articleStyleACache.getHr();
			}else if(type.equals(LINE_H3)){
				markStyleBean = articleStyleACache.getH3_line();
				// This writes the H4 line's vertical margin into the H3 line bean, which changes
				// the shared style object for every later read. Either line may be missing.
				if (markStyleBean != null && articleStyleACache.getH4_line() != null) {
					markStyleBean.setMargin_ver(articleStyleACache.getH4_line().getMargin_ver());
				}
			}else if(type.equals(LINE_H4)){
				markStyleBean = articleStyleACache.getH4_line();
			}
			if(markStyleBean != null) {
				NoteUtils.setPageViewSpan(lineView, markStyleBean, true);
			}
    	}
		// Runs after styling so that, in night theme, it overrides any colour the style set.
		setLineNightBackGroundColor(lineView);
    	fuView.addView(lineView);
	}
	/**
	 * add h3 
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param viewType
	 * @param textOffset
	 * @param space
	 */
	private void addH3TextView(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int viewType, int textOffset, int space) {
		// H3 and H4 headings get their own separator line above the text; H5 gets none.
		addLines(ctx, fuView , LINE_H3);
		ntv = new SelectableTextView(ctx);
		// Headings use the first night text colour, H5 the second, and body, block and poetry text
		// the fourth.
		setNightCustomTextColor(ntv, getColorById(ctx, R.color.article_textcolor1_theme_night));
		ntv.setSingleLine(false);
		fuView.addView(ntv);
		putTextSpanViewSettings(ctx, ntv, ssb,viewType,textOffset,space);
	}
	/**
	 * add h4 
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param viewType
	 * @param textOffset
	 * @param space
	 */
	private void addH4TextView(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int viewType, int textOffset, int space) {
		addLines(ctx, fuView ,LINE_H4);
		ntv = new SelectableTextView(ctx);
		setNightCustomTextColor(ntv, getColorById(ctx, R.color.article_textcolor1_theme_night));
		ntv.setSingleLine(false);
		fuView.addView(ntv);
		putTextSpanViewSettings(ctx, ntv, ssb,viewType,textOffset,space);
	}
	/**
	 * add h5 
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param viewType
	 * @param textOffset
	 * @param space
	 */
	private void addH5TextView(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int viewType, int textOffset, int space) {
		ntv = new SelectableTextView(ctx);
		setNightCustomTextColor(ntv, getColorById(ctx, R.color.article_textcolor2_theme_night));
		ntv.setSingleLine(false);
		fuView.addView(ntv);
		putTextSpanViewSettings(ctx, ntv, ssb,viewType,textOffset,space);
	}
	
	
	/**
	 * add block lines
	 * @param ctx
	 * @param fuView
	 * @param top
	 */
	private void paintBlockLine(Context ctx, ViewGroup fuView, boolean top) {
		lineView = new View(ctx);
    	lParam = getLinearParams(ctx);
    	int margin_hor = 0;
    	int margin_ver = 0;
		// Margins are the block-line style's dp values cut to whole numbers, then scaled by the
		// size-type factor and converted to pixels.
		if(articleStyleACache != null) {
			markStyleBean = articleStyleACache.getBlock_line();
			if(markStyleBean != null) {
				if(markStyleBean.getMargin_hor() != null && !markStyleBean.getMargin_hor().isEmpty()) {
					margin_hor = AppUtils.dp2px(ctx, (int)Double.parseDouble(markStyleBean.getMargin_hor())
																	*ParamFixManager.getArticleParagBlockLineHorFix(NoteUtils.articleTextSizeType));
				}
				if(markStyleBean.getMargin_ver() != null && !markStyleBean.getMargin_ver().isEmpty()) {
					margin_ver = AppUtils.dp2px(ctx, (int)Double.parseDouble(markStyleBean.getMargin_ver())
																	*ParamFixManager.getArticleParagBlockLineVerFix(NoteUtils.articleTextSizeType));
				}
				// pVer is the paragraph's vertical margin in the same units, and it offsets the
				// line margins below.
				MarkStyleBean pMark = articleStyleACache.getP();
				int pVer = 0;
				if (pMark != null && pMark.getMargin_ver() != null && !pMark.getMargin_ver().isEmpty()) {
					pVer = AppUtils.dp2px(ctx, (int)Double.parseDouble(pMark.getMargin_ver())
							*ParamFixManager.getArticleParagBlockLineVerFix(NoteUtils.articleTextSizeType));
				}
				// Top line: the margin above is margin_ver - pVer, floored at 0. Bottom line: the
				// margin below is the larger of margin_ver and pVer. For example, margin_ver 20
				// and pVer 8 give 12 and 20; margin_ver 5 and pVer 8 give 0 and 8.
				if(top) {
					lParam.setMargins(margin_hor, margin_ver-pVer>0?(margin_ver-pVer):0, margin_hor, 0);
				}else {
					lParam.setMargins(margin_hor, 0, margin_hor, margin_ver-pVer>0?margin_ver:pVer);
				}
				// Thickness becomes the height in raw pixels, truncated. A value that truncates to
				// 0 becomes 1, while a negative value passes through and LayoutParams reads it as
				// MATCH_PARENT (-1) or WRAP_CONTENT (-2).
				if (markStyleBean.getThickness() != null && !markStyleBean.getThickness().isEmpty()) {
					lParam.height = (int)Double.parseDouble(markStyleBean.getThickness());
					if (lParam.height < 1 && !(lParam.height < 0)) {
						lParam.height = 1;
					}
					GlobalHelper.logD("lParam.height:::" + markStyleBean.getThickness());
				}
				// The colour is hex without '#' and is applied only in normal theme;
				// Color.parseColor throws on a malformed value.
				if(markStyleBean.getColor() != null && !markStyleBean.getColor().isEmpty()) {
					if (WeReadApplication.getWeThemeModel().equals("THEME_NORMAL")) {
						lineView.setBackgroundColor(Color.parseColor("#"+markStyleBean.getColor()));
					}
				}
				// Called after the style colour so that the night colour wins in night theme.
				setLineNightBackGroundColor(lineView);
			}else {
				GlobalHelper.logE("paintBlockLine_markStyleBean:null");
			}
		}else {
			GlobalHelper.logE("paintBlockLine_articleStyleACache:null");
		}
    	// Params are applied even when the style is missing, leaving zero margins.
    	lineView.setLayoutParams(lParam);
    	fuView.addView(lineView);
	}
	
	/**
	 * add textspanview to fuView
	 * @param ctx
	 * @param fuView
	 * @param ssb
	 * @param textOffset
	 * @param space
	 */
	private void paintBlockTextView(Context ctx, ViewGroup fuView, SpannableStringBuilder ssb, int textOffset, int space) {
		blockTv = new SelectableTextView(ctx);
		setNightCustomTextColor(blockTv, getColorById(ctx, R.color.article_textcolor4_theme_night));	
		lParam = getLinearParams(ctx);
		int margin_hor = 0;
		int margin_ver = 0;
		
		blockTv.setText(ssb, BufferType.SPANNABLE);
		// Block margins are equal on both sides and equal on top and bottom. They are computed
		// like the block-line margins but with the block factors.
		if (articleStyleACache != null) {
			markStyleBean = articleStyleACache.getBlock();
			if(markStyleBean!=null){
				NoteUtils.setPageTextViewSpan(blockTv, markStyleBean,true);
				
				if(markStyleBean.getMargin_hor()!=null && !markStyleBean.getMargin_hor().isEmpty()){
					margin_hor = AppUtils.dp2px(ctx, (int)Double.parseDouble(markStyleBean.getMargin_hor())
													*ParamFixManager.getArticleParagBlockHorFix(NoteUtils.articleTextSizeType));
				}
				if(markStyleBean.getMargin_ver()!=null && !markStyleBean.getMargin_ver().isEmpty()){
					margin_ver = AppUtils.dp2px(ctx, (int)Double.parseDouble(markStyleBean.getMargin_ver())
													*ParamFixManager.getArticleParagBlockVerFix(NoteUtils.articleTextSizeType));
				}
			}
		}
		lParam.setMargins(margin_hor, margin_ver, margin_hor, margin_ver);
		blockTv.setLayoutParams(lParam);
		fuView.addView(blockTv);
		// The note listener gets the caller's offset and space for the block text.
		popUtils.initListener(ctx, blockTv, ssb, textOffset , space,noteList);
	}
	
	/**
	 * text span view settings
	 * @param ctx
	 * @param tv
	 * @param ssb
	 * @param viewType
	 * @param textOffset
	 * @param givenSpace
	 */
	private void putTextSpanViewSettings(Context ctx, SelectableTextView tv,
			SpannableStringBuilder ssb, int viewType, int textOffset, int givenSpace) {	
		lParam = getLinearParams(ctx);
		int space = 0;
		tv.setText(ssb, BufferType.SPANNABLE);
		// getMarkStyleBean reads the article style directly, so the style must be non-null here.
		markStyleBean = getMarkStyleBean(viewType);
		if(markStyleBean!=null){
			// The first-line space given to the note listener comes from the style, truncated to
			// int. It is 0 when the bean or the value is missing.
			if(markStyleBean.getFirstlinespace() != null && !markStyleBean.getFirstlinespace().isEmpty()){
				space = (int)Double.parseDouble(markStyleBean.getFirstlinespace());
			}
			NoteUtils.setPageTextViewSpan(tv, markStyleBean, true);
		}
		// LinkMovementMethod makes clickable spans in the text respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		popUtils.initListener(ctx, tv, ssb, textOffset, space, noteList);
	}
	
	/**
	 * define layoutparams
	 * @param ctx
	 * @return
	 */
	private LayoutParams getLinearParams(Context ctx) {
		// Each call makes fresh params and also stores them in lParam, so margins set for one view
		// do not carry over to the next.
		lParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		return lParam;
				
	}
	
	/**
	 * get markstyle 
	 * @param viewType
	 * @return
	 */
	private MarkStyleBean getMarkStyleBean(int viewType) {
		MarkStyleBean markStyle = null;
		// Type 0 maps to the paragraph style and 1 to 6 map to h1 to h6. Any other type gives
		// null, and the text keeps default styling.
		if(viewType == 0) {
			markStyle = articleStyleACache.getP();
		}else if(viewType == 1) {
			markStyle = articleStyleACache.getH1();
		}else if(viewType == 2) {
			markStyle = articleStyleACache.getH2();
			// Types 2 and 5 take the paragraph's vertical margin, written into the shared style
			// bean, when both entries are there.
			if (markStyle != null && articleStyleACache.getP() != null) {
				markStyle.setMargin_ver(articleStyleACache.getP().getMargin_ver());
			}
		}else if(viewType == 3) {
			markStyle = articleStyleACache.getH3();
		}else if(viewType == 4) {
			markStyle = articleStyleACache.getH4();
		}else if(viewType == 5) {
			markStyle = articleStyleACache.getH5();
			if (markStyle != null && articleStyleACache.getP() != null) {
				markStyle.setMargin_ver(articleStyleACache.getP().getMargin_ver());
			}
		}else if(viewType == 6) {
			markStyle = articleStyleACache.getH6();				
		}
		return markStyle;
	}
	
	/**
	 * Only night theme sets a colour; other themes keep the view's default text colour.
	 */
	private void setNightCustomTextColor(TextView tv,int resColor) {
		if (WeReadApplication.getWeThemeModel().equals("THEME_NIGHT")) {
			tv.setTextColor(resColor);
		}
	}
	private int getColorById(Context ctx,int id) {
		return ctx.getResources().getColor(id);
	}
	private void setLineNightBackGroundColor(View v) {
		if (WeReadApplication.getWeThemeModel().equals("THEME_NIGHT")) {
			v.setBackgroundResource(R.color.article_line_theme_night);
		}
	}

}
