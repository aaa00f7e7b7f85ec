/*
 * Rewrites the title of each search result row after the base class has bound it. It wraps the
 * title in coloured spans wherever the keyword appears, ignoring case.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnotix.weread.R;
import com.ixnotix.weread.model.Paper;

import java.util.List;
import java.util.Locale;

/**
 * Article search results: the rows of ColumnPageAdapter (item_column_page), with every occurrence
 * of the search keyword in the title coloured.
 */
public class SearhAdapter extends ColumnPageAdapter {

    private static final int KEYWORD_COLOR = 0xFFAD8A54;

    private String mKeyWord;

    public SearhAdapter(Context context, List<Paper> dataList) {
        super(context, dataList);
    }

    @Override
    public void setKeyWord(String keyWord) {
        super.setKeyWord(keyWord);
        mKeyWord = keyWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String title = getItem(position).getTitle();
        // With an empty title or keyword, the row keeps the title text the base class set.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(mKeyWord)) {
            ((TextView) row.findViewById(R.id.title_tv)).setText(highlight(title, mKeyWord.trim()));
        }
        return row;
    }

    private static CharSequence highlight(String text, String keyWord) {
        SpannableString span = new SpannableString(text);
        // A keyword of only spaces becomes empty after trim, and an empty key matches at every
        // index, so the loop below would never advance; the plain text is returned instead.
        if (keyWord.isEmpty()) {
            return span;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyWord.toLowerCase(Locale.ROOT);
        // Matches never overlap, because each search starts right after the previous match. For
        // the title "Java java" and the key "java", matches land at 0 and 5, giving spans 0–4 and
        // 5–9.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            span.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), i, i + key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
