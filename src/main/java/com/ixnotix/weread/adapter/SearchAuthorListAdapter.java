package com.ixnotix.weread.adapter;

import android.content.Context;

import com.ixnotix.weread.model.AuthorName;

import java.util.List;

/**
 * Authors found by a search (the list header of SearchActivity): the rows of HotAuthorsAdapter,
 * where a tap opens the author's page.
 */
public class SearchAuthorListAdapter extends HotAuthorsAdapter {

    public SearchAuthorListAdapter(Context context, List<AuthorName> list) {
        super(context, list);
    }
}
