/*
 * Lets the user choose which API host the app uses, set or clear an override token, and pick a
 * share type, all stored through PreferenceStore. initViews builds a RecyclerView whose header
 * holds the token field and two checkboxes, and fills ServerAdapter with a fixed host list marked
 * against the stored host. A tap on a list entry only updates serverUrl. initData wires the token
 * buttons and keeps the checkboxes exclusive, and prepareContext loads saved values into header
 * views that initViews creates. Committing saves the host, logs out, clears the token and ends the
 * process.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zallefen.wst.ActivityStack;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ServerAdapter;
import com.zallefen.wst.bean.ServerData;
import com.zallefen.wst.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ServerActivity extends BaseActivity {
    private EditText tokenInput;
    /**
     * Host picked in the list. It starts as the stored API host, so committing without picking one
     * keeps the current host but still logs out.
     */
    private String serverUrl;
    private TextView tokenStartButton;
    private TextView tokenDelButton;
    private TextView commitView;
    private RecyclerView recyclerView;
    private ServerAdapter adapter;
    private CheckBox wxReleaseCheck;
    private CheckBox wxTestCheck;

    @Override
    public int getLayoutId() {
        return R.layout.activity_server;
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        showTitle("修改请求地址");

        serverUrl = PreferenceStore.getApiHost();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Inflated with recyclerView as parent but not attached, so its layout params suit the
        // list. It is then given to the adapter as a header row rather than added directly.
        View header = LayoutInflater.from(this).inflate(R.layout.server_header, recyclerView,false);
        TextView desc=header.findViewById(R.id.tvDes);
        // Both branches show the same fixed banner. Only the last line differs: it ends with the
        // logged-in user's id, or with a placeholder when no user data is stored.
        if(PreferenceStore.isLoggedIn()&&PreferenceStore.getUserData()!=null){
            desc.setText("_oo0oo_\no8888888o\n88\" . \"88\n(| -_- |)\n0\\  =  /0\n___/`---'\\___\n.' \\\\|     |// '.\n/ \\\\|||  :  |||// \\\n/ _||||| -:- |||||- \\\n|   | \\\\\\  -  /// |   |\n| \\_|  ''\\---/''  |_/ |\n\\  .-\\__  '-'  ___/-. /\n___'. .'  /--.--\\  `. .'___\n.\"\" '<  `.___\\_<|>_/___.' >' \"\".\n| | :  `- \\`.;`\\ _ /`;.`/ - ` : | |\n\\  \\ `_.   \\_ __\\ /__ _/   .-` /  /\n=====`-.____`.___ \\_____/___.-`___.-'=====\n`=---='\n\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n\n佛祖保佑  永无BUG\nuserId:"+ PreferenceStore.getUserData().getId());
        }else{
            desc.setText("_oo0oo_\no8888888o\n88\" . \"88\n(| -_- |)\n0\\  =  /0\n___/`---'\\___\n.' \\\\|     |// '.\n/ \\\\|||  :  |||// \\\n/ _||||| -:- |||||- \\\n|   | \\\\\\  -  /// |   |\n| \\_|  ''\\---/''  |_/ |\n\\  .-\\__  '-'  ___/-. /\n___'. .'  /--.--\\  `. .'___\n.\"\" '<  `.___\\_<|>_/___.' >' \"\".\n| | :  `- \\`.;`\\ _ /`;.`/ - ` : | |\n\\  \\ `_.   \\_ __\\ /__ _/   .-` /  /\n=====`-.____`.___ \\_____/___.-`___.-'=====\n`=---='\n\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n\n佛祖保佑  永无BUG\nuserId:你猜");
        }

        wxReleaseCheck=header.findViewById(R.id.cbWXRealse);
        wxTestCheck=header.findViewById(R.id.cbWXTest);
        tokenInput =header.findViewById(R.id.etToken);
        tokenStartButton=header.findViewById(R.id.tvBtnTokenStart);
        tokenDelButton=header.findViewById(R.id.tvBtnTokenDel);

        adapter = new ServerAdapter(this);
        adapter.addHeaderIfAbsent(header);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        // buildServerList reads serverUrl, so this call must stay after the getApiHost assignment
        // above.
        List<ServerData> servers = buildServerList();
        adapter.setServers(servers);
        commitView = (TextView) findViewById(R.id.tvCommit);
        commitView.setOnClickListener(this);
        adapter.setOnServerSelectListener(new ServerAdapter.ServerSelectListener() {
            @Override
            public void onServerSelected(ServerData server) {
                // This only records the choice. Nothing is saved until the commit button is
                // tapped.
                serverUrl = server.devUrl;

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnTokenDel:
                // Stores an empty string rather than removing the key. prepareContext treats an
                // empty value as no token and leaves the field blank.
                PreferenceStore.putString("special_token","");
                tokenInput.setText("");
                tokenInput.clearFocus();
                showToast("删除成功");
                break;
            case R.id.tvBtnTokenStart:
                // The input is trimmed, so a blank or whitespace-only entry is rejected with a
                // toast and nothing is stored.
                String token = tokenInput.getText().toString().trim();
                if(TextUtils.isEmpty(token)){
                    showToast("请输入token");
                    return;
                }
                PreferenceStore.putString("special_token",token);
                tokenInput.clearFocus();
                showToast("启用成功");
                break;
            case R.id.tvCommit:
                // The host, logout and token are all written before any activity is finished, so a
                // fresh process reads the new host with no session or override token. killProcess
                // then ends the current process, with System.exit(1) after it.
                PreferenceStore.setApiHost(serverUrl);
                PreferenceStore.logout();
                PreferenceStore.putString("special_token","");
                ActivityStack.finishAll();
                Process.killProcess(Process.myPid());
                System.exit(1);
                break;
        }
    }

    @Override
    public void initData() {
        tokenStartButton.setOnClickListener(this);
        tokenDelButton.setOnClickListener(this);
        // Each listener flips the other box, so exactly one stays checked. For example, checking
        // release unchecks test, whose listener calls setChecked(true) on release; release is
        // already checked, so no further event fires, and both writes store 1. Unchecking either
        // box rechecks the other.
        wxReleaseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    wxTestCheck.setChecked(false);
                    PreferenceStore.putInt("share_wx_type",1);
                }else{
                    wxTestCheck.setChecked(true);
                    PreferenceStore.putInt("share_wx_type",0);
                }
            }
        });
        wxTestCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    wxReleaseCheck.setChecked(false);
                    PreferenceStore.putInt("share_wx_type",0);
                }else{
                    wxReleaseCheck.setChecked(true);
                    PreferenceStore.putInt("share_wx_type",1);
                }
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        String specialToken = PreferenceStore.getString("special_token","");
        if(!TextUtils.isEmpty(specialToken)){
            tokenInput.setText(specialToken);
        }
        // A missing key reads as 0, which checks the test box. Any nonzero value checks the
        // release box.
        int wxTpye=PreferenceStore.getInt("share_wx_type",0);
        if(wxTpye==0){
            wxReleaseCheck.setChecked(false);
            wxTestCheck.setChecked(true);
        }else{
            wxReleaseCheck.setChecked(true);
            wxTestCheck.setChecked(false);
        }
    }

    /**
     * Returns the five fixed hosts in display order and marks as checked only the one whose devUrl
     * exactly equals serverUrl. A stored host spelled differently, for example without the
     * trailing slash, leaves every entry unchecked.
     */
    private List<ServerData> buildServerList() {
        List<ServerData> list = new ArrayList<>();
        ServerData server = new ServerData();
        server.devUrl = "https://gateway.example/";
        server.name="正式服务器";


        ServerData server_pre = new ServerData();
        server_pre.devUrl = "http://gateway-demo.example:18008/";
        server_pre.name="预上线";

        ServerData server_test = new ServerData();
        server_test.devUrl = "https://demotest.example/";
        server_test.name="测试";

        ServerData server_dev = new ServerData();
        server_dev.devUrl = "https://test.example/";
        server_dev.name="开发";

        ServerData server_mch = new ServerData();
        server_mch.devUrl ="https://api.develop.example/";
        server_mch.name="重构";

        list.add(server);
        list.add(server_pre);
        list.add(server_test);
        list.add(server_dev);
        list.add(server_mch);
        for (ServerData serverData : list) {
            if(serverUrl.equals(serverData.devUrl)){
                serverData.isCheck=true;
            }else{
                serverData.isCheck=false;

            }
        }
        return list;
    }
}
