package com.engine.note.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.engine.note.bean.ArticleStyleBean;
import com.engine.note.bean.MarkStyleBean;
import com.engine.note.bean.PagerNotes;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.MyACacheManager;
import com.ixnotix.weread.manager.MyWebViewManager;
import com.ixnotix.weread.utils.NoteUtils;
import com.ixnotix.weread.utils.PaintViewUtil;
import com.ixnotix.weread.view.selectabletextview.SelectableTextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;

/**
 * Renders an article's HTML as native views: one SelectableTextView per paragraph or heading, quote
 * blocks, poetry, images (Glide) and lines, styled from the cached page config, with the reader's
 * notes highlighted. Views are built by PaintViewUtil; text offsets are counted from leadLength on,
 * in the coordinates of PagerNotes.
 */
public class AnalysisHTML {
    /** Source type: the source is an HTML fragment (the article's content field). */
    public static final String HTML_STRING = "HTML_STRING";

    private static final int TYPE_P = 0;
    private static final int TYPE_BLOCK = 7;
    private static final int TYPE_POETRY = 8;
    private static final int TYPE_IMAGE = 9;
    private static final int TYPE_HR = 10;
    private static final String BLOCK_TAGS =
            "p|h[1-6]|blockquote|pre|img|hr|div|section|article|ul|ol|li|figure|figcaption|table|tr|td";

    private Activity mActivity;
    private LinearLayout mContainer;
    private ArticleStyleBean mStyle;
    private ArrayList<PagerNotes> mNotes;
    private PaintViewUtil mPainter;
    private int mOffset;

    /**
     * Replaces the container's views with the rendered article.
     *
     * @param sourceType HTML_STRING for a fragment; anything else is parsed as a whole document
     * @param notes      the reader's notes on the article, or null
     * @param leadLength length of the trimmed lead, which comes first in the note offsets
     */
    public void loadHtml(Context context, String source, String sourceType, LinearLayout container,
                         ArrayList<PagerNotes> notes, int leadLength) {
        if (source == null || container == null || !(context instanceof Activity)) {
            GlobalHelper.logE("AnalysisHTML_loadHtml: nothing to render into");
            return;
        }
        mActivity = (Activity) context;
        mContainer = container;
        mNotes = notes != null ? notes : new ArrayList<PagerNotes>();
        mStyle = NoteUtils.getStyleConfig(context, MyACacheManager.getArticleStyleACache());
        if (mStyle == null) {
            mStyle = ArticleStyleBean.createPlain();
        }
        mPainter = new PaintViewUtil();
        mOffset = leadLength;
        container.removeAllViews();
        Document doc = HTML_STRING.equals(sourceType) ? Jsoup.parseBodyFragment(source) : Jsoup.parse(source);
        addChildren(doc.body());
        GlobalHelper.logD("AnalysisHTML_loadHtml: views=" + container.getChildCount() + " textLength=" + mOffset);
    }

    /** Block elements become views; inline runs between them are gathered into paragraphs. */
    private void addChildren(Element parent) {
        SpannableStringBuilder run = new SpannableStringBuilder();
        for (Node node : parent.childNodes()) {
            if (node instanceof Element && isBlock((Element) node)) {
                addText(TYPE_P, run);
                run = new SpannableStringBuilder();
                addBlock((Element) node);
            } else {
                appendInline(run, node, false);
            }
        }
        addText(TYPE_P, run);
    }

    private boolean isBlock(Element el) {
        String tag = el.tagName();
        return tag.matches(BLOCK_TAGS) || el.hasClass("poetry") || !el.select("img").isEmpty();
    }

    private void addBlock(Element el) {
        String tag = el.tagName();
        if (tag.equals("img")) {
            addImage(el, null);
        } else if (tag.equals("a")) {
            for (Element img : el.select("img")) {
                addImage(img, el.attr("href"));
            }
        } else if (tag.equals("hr")) {
            mPainter.addTypeView(mActivity, mStyle, mContainer, TYPE_HR, null, null, null, "", mOffset, 0, mNotes);
        } else if (tag.equals("pre") || el.hasClass("poetry")) {
            addTextWithImages(el, TYPE_POETRY, tag.equals("pre"));
        } else if (tag.equals("blockquote")) {
            addTextWithImages(el, TYPE_BLOCK, false);
        } else if (tag.matches("h[1-6]")) {
            addTextWithImages(el, tag.charAt(1) - '0', false);
        } else if (tag.equals("p") || el.select("p, h1, h2, h3, h4, h5, h6, blockquote, pre, img, hr, li").isEmpty()) {
            addTextWithImages(el, TYPE_P, false);
        } else {
            addChildren(el);
        }
    }

    private void addTextWithImages(Element el, int type, boolean keepLines) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (Node node : el.childNodes()) {
            appendInline(ssb, node, keepLines);
        }
        addText(type, ssb);
        for (Element img : el.select("img")) {
            Element link = img.parent();
            addImage(img, link != null && link.tagName().equals("a") ? link.attr("href") : null);
        }
    }

    /** Appends text with links, bold and italics; images are left to addTextWithImages. */
    private void appendInline(SpannableStringBuilder ssb, Node node, boolean keepLines) {
        if (node instanceof TextNode) {
            TextNode tn = (TextNode) node;
            String text = keepLines ? tn.getWholeText() : tn.text();
            if (!keepLines && ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
                text = text.replaceAll("^\\s+", "");
            }
            ssb.append(text);
            return;
        }
        if (!(node instanceof Element)) {
            return;
        }
        Element el = (Element) node;
        String tag = el.tagName();
        if (tag.equals("br")) {
            ssb.append('\n');
            return;
        }
        if (tag.matches(BLOCK_TAGS) && ssb.length() > 0 && ssb.charAt(ssb.length() - 1) != '\n') {
            ssb.append('\n');
        }
        int start = ssb.length();
        for (Node child : el.childNodes()) {
            appendInline(ssb, child, keepLines);
        }
        int end = ssb.length();
        if (end == start) {
            return;
        }
        if (tag.equals("a") && el.hasAttr("href")) {
            ssb.setSpan(new LinkSpan(el.attr("href")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (tag.equals("b") || tag.equals("strong")) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (tag.equals("i") || tag.equals("em")) {
            ssb.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Adds a text view of the given type for the trimmed text and moves the note offset past it. */
    private void addText(int type, SpannableStringBuilder ssb) {
        int head = 0;
        while (head < ssb.length() && Character.isWhitespace(ssb.charAt(head))) {
            head++;
        }
        ssb.delete(0, head);
        int tail = ssb.length();
        while (tail > 0 && Character.isWhitespace(ssb.charAt(tail - 1))) {
            tail--;
        }
        ssb.delete(tail, ssb.length());
        if (ssb.length() == 0) {
            return;
        }
        // popUtils indents the text in place, so the length is taken first.
        int length = ssb.length();
        mPainter.addTypeView(mActivity, mStyle, mContainer, type, ssb, null, null, "", mOffset,
                getFirstLineSpace(type), mNotes);
        mOffset += length;
    }

    private void addImage(Element img, String link) {
        String width = getSize(img, "width");
        String height = getSize(img, "height");
        SpannableStringBuilder linkSsb = link == null || link.trim().isEmpty()
                ? null : new SpannableStringBuilder(link);
        mPainter.addTypeView(mActivity, mStyle, mContainer, TYPE_IMAGE, linkSsb, width, height,
                img.attr("src"), mOffset, 0, mNotes);
    }

    /** A size of at least 1 px from the width/height (or data-width/data-height) attribute, else null. */
    private String getSize(Element img, String name) {
        String value = img.hasAttr(name) ? img.attr(name) : img.attr("data-" + name);
        value = value.trim().replace("px", "");
        return value.matches("\\d+(\\.\\d+)?") && Double.parseDouble(value) >= 1 ? value : null;
    }

    /** Indent of the first line in characters, from the element's style (block and poetry). */
    private int getFirstLineSpace(int type) {
        MarkStyleBean mark = type == TYPE_BLOCK ? mStyle.getBlock() : type == TYPE_POETRY ? mStyle.getPoetry() : null;
        if (mark == null || mark.getFirstlinespace() == null || mark.getFirstlinespace().isEmpty()) {
            return 0;
        }
        return (int) Double.parseDouble(mark.getFirstlinespace());
    }

    /**
     * A link inside the text; opens through MyWebViewManager, plain links in the app's web page.
     * The tap that ends a long press (a selection) does not open it.
     */
    private class LinkSpan extends ClickableSpan {
        private final String mUrl;

        LinkSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            if (SelectableTextView.isCurrentOnLoneclick) {
                return;
            }
            final Activity activity = mActivity;
            MyWebViewManager manager = new MyWebViewManager();
            manager.setOnJumpListener(new MyWebViewManager.OnJumpListener() {
                @Override
                public void customHandle(String url, Object obj) {
                    MyWebViewManager.jump2MyDefaultWebView(activity, url);
                }
            });
            manager.jump(activity, mUrl, null);
        }
    }
}
