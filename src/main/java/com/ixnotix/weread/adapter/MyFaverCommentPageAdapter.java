/*
 * Supplies a fixed two-page tab pager. The title array sets both the page count and each tab's
 * text. getItem builds a new list fragment, passing it its title, whenever the pager needs that
 * page.
 */
package com.ixnotix.weread.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixnotix.weread.fragment.CommentListFragment;
import com.ixnotix.weread.fragment.FavoriteListFragment;

/**
 * The two tabs of MyFavoriteCommentActivity: my favorite articles, then my comments.
 */
public class MyFaverCommentPageAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"收藏", "评论"};

    public MyFaverCommentPageAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through to the comment list.
        if (position == 0) {
            return FavoriteListFragment.newInstance(TITLES[0]);
        }
        return CommentListFragment.newInstance(TITLES[1]);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
