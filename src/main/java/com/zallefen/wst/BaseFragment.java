package com.zallefen.wst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallefen.wst.util.CommonUtils;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId(), then runs initView (look up
 * views) and initData (load). onVisible runs each time the fragment is shown to the user once
 * its view exists: as the selected page of a pager, or when shown again after being hidden.
 * Clicks on views given this fragment as listener go to onViewClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected final String pageName = getClass().getSimpleName();
    protected View rootView;
    /** The page the list screens ask the server for next; they reset and advance it themselves. */
    protected int pageNum = 1;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Context context);

    protected abstract void onViewClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && rootView != null) {
            onVisible();
        }
    }

    protected void onVisible() {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void showToast(String message) {
        CommonUtils.showToast(getActivity(), message);
    }

    public void openPage(Class<?> cls) {
        openPage(cls, null);
    }

    public void openPage(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * With animate false the page opens without a transition.
     */
    public void openPage(Class<?> cls, Bundle bundle, boolean animate) {
        openPage(cls, bundle);
        if (!animate && getActivity() != null) {
            getActivity().overridePendingTransition(0, 0);
        }
    }

    public void openPageForResult(Class<?> cls, int requestCode) {
        openPageForResult(cls, null, requestCode);
    }

    public void openPageForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
