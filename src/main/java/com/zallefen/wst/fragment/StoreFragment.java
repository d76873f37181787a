/*
 * Chooses which store screen fills the R.id.fragment container and swaps it later. On first data
 * load it shows the guide while "is_show_store_guide" is true (the default). Otherwise it shows
 * store search when no "select_store" id is saved, and the detail page for the saved id when there
 * is one. showDetail and showStoreSearch replace the current child, both using the tag "detail".
 * refresh forwards only to a StoreDetailFragment found under that tag.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.util.PreferenceStore;

public class StoreFragment extends BaseFragment {

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void initData(Context context) {
        // A missing preference counts as true, so the guide shows until that key is stored as
        // false.
        boolean show = PreferenceStore.getBoolean("is_show_store_guide", true);
        if (show) {
            Fragment fragment = new StoreGuideFragment();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment, fragment);
            fragmentTransaction.commit();
        } else {
            // An empty or missing saved id leads to store search instead of a detail page.
            String storeId = PreferenceStore.getString("select_store", "");
            if (TextUtils.isEmpty(storeId)) {
                Fragment fragment = new StoreSearchFragment();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment, fragment);
                fragmentTransaction.commit();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", storeId);
                Fragment fragment = StoreDetailFragment.newInstance(bundle);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The "detail" tag is what refresh looks up later.
                fragmentTransaction.add(R.id.fragment, fragment, "detail");
                fragmentTransaction.commit();
            }
        }
    }

    public void showDetail(String id) {
        // A null or empty id leaves the current screen in place.
        if (!TextUtils.isEmpty(id)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", id);
            Fragment fragment = StoreDetailFragment.newInstance(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever child is in the container, whether guide, search or an
            // earlier detail page.
            fragmentTransaction.replace(R.id.fragment, fragment, "detail");
            fragmentTransaction.commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store;
    }

    public void showStoreSearch() {
        Fragment fragment = new StoreSearchFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Search also gets the "detail" tag, so refresh finds it but skips it through the type
        // check.
        fragmentTransaction.replace(R.id.fragment, fragment, "detail");
        fragmentTransaction.commit();
    }

    public void refresh() {
        // The child lookup is skipped while this fragment is not added.
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag("detail");
        if (fragment instanceof StoreDetailFragment) {
            ((StoreDetailFragment) fragment).refresh();
        }
    }
}
