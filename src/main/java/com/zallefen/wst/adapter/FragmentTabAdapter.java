/*
 * Feeds a ViewPager from a fixed fragment list with tab titles. The page count comes from the
 * fragment list, so titles must have at least as many entries, and setTitles refreshes the titles
 * shown.
 */
package com.zallefen.wst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Fails with an index error if the titles list is shorter than the fragment list.
        return titles.get(position);
    }
}
