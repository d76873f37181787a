/*
 * Wraps each fragment from FragmentStatePagerAdapter in a PageHolder that also records the data
 * item shown. This lets a data change keep, move or drop pages by item rather than by index.
 * instantiateItem stores holders by position and destroyItem clears that slot. getItemPosition
 * compares a live holder's item with the current data. The other overrides unwrap the fragment
 * before calling the base class, which works with fragments, not holders.
 */
package com.zallefen.wst.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class KeyedPagerAdapter<T> extends android.support.v4.app.FragmentStatePagerAdapter {

    public KeyedPagerAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * Indexed by page position. A null entry means there is no live page at that position.
     */
    private List<PageHolder> holders = new ArrayList<>();

    public abstract int findItemPosition(T item);

    public abstract T getItemData(int position);

    public abstract boolean areItemsEqual(T oldItem, T newItem);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nulling the slot makes later getItemPosition calls for this holder fall through to
        // unchanged.
        holders.set(position, null);
        super.destroyItem(container, position, ((PageHolder) object).fragment);
    }

    // -1 and -2 are the pager's "unchanged" and "none" positions
    @Override
    public int getItemPosition(Object object) {
        PageHolder holder = (PageHolder) object;
        // contains and indexOf match by reference, since PageHolder does not override equals.
        if (holders.contains(holder)) {
            T item = holder.item;
            // If the item now at the holder's slot is the same, this returns -1. Otherwise
            // findItemPosition gives the new position, where a negative value means the item is
            // gone.
            if (areItemsEqual(item, getItemData(holders.indexOf(holder)))) {
                return POSITION_UNCHANGED;
            }
            int position = findItemPosition(item);
            return position < 0 ? POSITION_NONE : position;
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pads the list with nulls so that set at a position past the current end does not throw.
        while (holders.size() <= position) {
            holders.add(null);
        }
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        PageHolder holder = new PageHolder(fragment, getItemData(position));
        holders.set(position, holder);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, ((PageHolder) object).fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, ((PageHolder) object).fragment);
    }

    public class PageHolder {

        public PageHolder(Fragment fragment, T item) {
            this.fragment = fragment;
            this.item = item;
        }

        public Fragment fragment;
        public T item;

    }

}
