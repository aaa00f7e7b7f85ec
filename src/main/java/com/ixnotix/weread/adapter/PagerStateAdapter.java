package com.ixnotix.weread.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments the caller owns (the home feed's PageFragments). The caller adds
 * to that list and calls notifyDataSetChanged.
 */
public class PagerStateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragmentList;

    public PagerStateAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * A page whose fragment left the list (the caller cleared and refilled it) is dropped on the
     * next notifyDataSetChanged instead of staying on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
