package com.zallefen.wst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zallefen.wst.util.CommonUtils;

/**
 * Base of the app's screens. onCreate runs, in this order: handleArguments(intent extras),
 * getLayoutId() inflated under a title bar that stays hidden until showTitle or getTitleBar is
 * called, initViews (look up views), initData (listeners), prepareContext (load data). Clicks on
 * views given this activity as listener go to widgetClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected final String pageName = getClass().getSimpleName();
    /**
     * The root of the content: the title bar followed by the page's layout.
     */
    protected LinearLayout contentContainer;
    /**
     * The page number of a paged list, from 1.
     */
    protected int pageNum = 1;
    private TitleBar titleBar;

    public abstract int getLayoutId();

    public abstract void handleArguments(Bundle arguments);

    public abstract void initViews(Bundle savedInstanceState, View contentView);

    public abstract void initData();

    public abstract void prepareContext(Context context);

    public abstract void widgetClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
        handleArguments(getIntent().getExtras());
        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setVisibility(View.GONE);
        contentContainer.addView(titleBar);
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentContainer, false);
        contentContainer.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentContainer);
        initViews(savedInstanceState, contentView);
        initData();
        prepareContext(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Shows the title bar with this title and a back button.
     */
    public void showTitle(String title) {
        getTitleBar().setTitle(title);
    }

    public TitleBar getTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        return titleBar;
    }

    /**
     * Called when the title is clicked on a page bound with getTitleBar().bind(this).
     */
    public void scrollToTop() {
    }

    public void showToast(String message) {
        CommonUtils.showToast(this, message);
    }

    /**
     * Closes the page (bypassing an overridden finish()); with animate false, without a transition.
     */
    public void finishWithAnimation(boolean animate) {
        super.finish();
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }

    public void navigateTo(Class<?> cls) {
        navigateTo(cls, null);
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void navigateTo(Class<?> cls, boolean animate) {
        navigateTo(cls, null, animate);
    }

    /**
     * With animate false the page opens without a transition.
     */
    public void navigateTo(Class<?> cls, Bundle bundle, boolean animate) {
        navigateTo(cls, bundle);
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }

    public void navigateForResult(Class<?> cls, int requestCode) {
        navigateForResult(cls, null, requestCode);
    }

    public void navigateForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void navigateForResult(Class<?> cls, Bundle bundle, int requestCode, boolean animate) {
        navigateForResult(cls, bundle, requestCode);
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }
}
