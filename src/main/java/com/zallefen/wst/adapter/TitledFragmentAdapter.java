/*
 * Pager adapter keyed by tab title. It maps each title to a fragment at the same index and lets
 * the KeyedPagerAdapter base find and compare pages by title string.
 */
package com.zallefen.wst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentAdapter extends KeyedPagerAdapter<String> {

    private List<Fragment> fragments;

    private List<String> titles;

    public TitledFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so the fragment list must have at least as many entries.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public String getItemData(int position) {
        // Returns null for a position past the end of the titles list.
        return titles.size() > position ? titles.get(position) : null;
    }

    @Override
    public int findItemPosition(String id) {
        // Returns -1 for an unknown title; with duplicate titles it returns the first match.
        return titles.indexOf(id);
    }

    @Override
    public boolean areItemsEqual(String id1, String id2) {
        // A null on either side counts as not equal, even when both are null.
        if (id1 == null || id2 == null) {
            return false;
        } else {
            return id1.equals(id2);
        }
    }
}
