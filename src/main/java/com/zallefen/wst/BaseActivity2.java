package com.zallefen.wst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the launch screen. onCreate runs, in this order: initExtras(intent extras), the layout
 * of getLayoutId(), initViews (look up views), initWidget (listeners), onSysNoticeOpened when a
 * push notice opened the page, then initData (start). Clicks go to widgetClick.
 * <p>
 * A push channel that opens the page from a system notice passes the notice as the extra
 * "vivo_payload" (see MyVivoPushReceiver): the JSON {"title":..,"summary":..,"ext":{..}}.
 */
public abstract class BaseActivity2 extends AppCompatActivity implements View.OnClickListener {
    protected final String pageName = getClass().getSimpleName();

    public abstract void initExtras(Bundle extras);

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState, View contentView);

    public abstract void initWidget();

    public abstract void initData(Context context);

    public abstract void widgetClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
        Bundle extras = getIntent().getExtras();
        initExtras(extras);
        View contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(contentView);
        initViews(savedInstanceState, contentView);
        initWidget();
        if (extras != null && extras.getString("vivo_payload") != null) {
            JSONObject notice = JSON.parseObject(extras.getString("vivo_payload"));
            Map<String, String> extraMap = new HashMap<>();
            JSONObject ext = notice.getJSONObject("ext");
            if (ext != null) {
                for (String key : ext.keySet()) {
                    extraMap.put(key, ext.getString(key));
                }
            }
            onSysNoticeOpened(notice.getString("title"), notice.getString("summary"), extraMap);
        }
        initData(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }

    /**
     * Called when a system notice of the push service opened this page.
     */
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void openPage(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openPageForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
