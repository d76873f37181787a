// Stand-in for ConvenientBanner (not served): hears a tap on a page, by its data position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
