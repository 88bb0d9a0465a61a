/*
 * Lists school notices, class notices or system messages from the local database, the kind chosen
 * by intent extras. The flags read in getIntentData decide the title, whether publishing is
 * offered and which query fills the adapter. Tapping an unread item marks it read in memory and
 * asks the server to mark it read; only on server success is the database updated and the
 * unread-count action broadcast. This activity's own receiver for that action redraws the list,
 * and onNewIntent re-queries it.
 */
package com.example.qzqcapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.InformAdapter;
import com.example.qzqcapp.model.InformItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;

public class InformActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private TextView tvPublish;
    private ListView lvInform;

    private InformAdapter adapter;

    /**
     * If both flags are true the school branch wins in setTitle, getData and goToPublishActivity;
     * if neither is, system messages are shown.
     */
    private boolean isSchoolInform;
    private boolean isClassInform;
    private String classCode;
    private String mTitle; // 判断是哪种通知，传给子页面用于确定标题

    /**
     * notifyDataSetChanged only redraws the adapter's current items and does not query the
     * database again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_umeng_push_msg_unread_count_change")){
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        getIntentData();
        initView();
        // getData needs the adapter created in initView, so this order is required.
        getData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_umeng_push_msg_unread_count_change");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver listens for the activity's
        // whole life, including while it is hidden.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("InformActivity/ onNewIntent()");
        // The extras are not read again, so the notice kind from the first launch stays; only the
        // list is reloaded.
        getData();
    }

    private void getIntentData(){
        isSchoolInform = getIntent().getBooleanExtra("extra_is_school_inform", false);
        isClassInform = getIntent().getBooleanExtra("extra_is_class_inform", false);
        classCode = getIntent().getStringExtra("extra_class_code");
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPublish = (TextView) findViewById(R.id.tv_edit);
        lvInform = (ListView) findViewById(R.id.lv_inform);

        setTitle();
        setPublishVisibility();

        adapter = new InformAdapter(this);
        lvInform.setAdapter(adapter);
        lvInform.setOnItemClickListener(this);
    }

    private void setPublishVisibility(){
        // Publishing is offered for school notices to admins and class notices to teachers, never
        // for system messages.
        if ((isSchoolInform && UserInfo.getInstance().isAdmin())
            || (isClassInform && UserInfo.getInstance().isTeacher())){
            tvPublish.setVisibility(View.VISIBLE);
            tvPublish.setText(R.string.publish);
        } else {
            tvPublish.setVisibility(View.GONE);
        }
    }

    private void setTitle(){
        if (isSchoolInform){
            mTitle = getString(R.string.school_inform);
        } else if (isClassInform){
            mTitle = getString(R.string.class_inform);
        } else {
            mTitle = getString(R.string.system_message);
        }
        tvTitle.setText(mTitle);
    }

    private void getData(){
        if(isSchoolInform){
            // Type 1 selects school notices and type 2 class notices in this query.
            adapter.setData(DBManager.getInstance(this).queryInformMessage(1));
        } else if (isClassInform){
            adapter.setData(DBManager.getInstance(this).queryInformMessage(2));
        } else {
            adapter.setData(DBManager.getInstance(this).querySystemMessage());
        }
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_edit:
                goToPublishActivity();
                break;
        }
    }

    private void goToPublishActivity(){
        Intent intent = new Intent(this, PublishInformActivity.class);
        if (isSchoolInform){
            intent.putExtra("extra_publish_name", getString(R.string.publish_school_inform));
        } else {
            intent.putExtra("extra_publish_name", getString(R.string.publish_class_inform));
        }
        intent.putExtra("extra_need_refresh_after_back", true);
        // Started without a result callback, so the list is not re-queried when the publish screen
        // closes.
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InformItem item = (InformItem) parent.getItemAtPosition(position);
        // The status is set to READ before the server answers, so the detail screen gets a read
        // item even if the server update fails; the database stays unread until success.
        if (item.getStatus() == InformItem.Status.UNREAD){ // 更新本地状态和服务器状态
            item.setStatus(InformItem.Status.READ);
            updateRemoteInformStatus(item);
        }
        Intent intent = new Intent(this, InformDetailActivity.class);
        intent.putExtra("extra_inform_item", item);
        intent.putExtra("extra_title", mTitle);
        startActivity(intent);
    }

    private void updateRemoteInformStatus(final InformItem item){
        SchoolService.updateInformStatus(item.getType(), item.getId(), this, new HttpUtil.IRequestCallBack() {
            @Override
            public void onRequestComplete(int reqCode, String result) {
                String msg = JSONUtils.getString(result, "msg", "");
                // Any other msg, or a missing "msg" key that defaults to "", leaves the database
                // unchanged, with no retry.
                if (msg.equals("success")){
                    updateLocalInformStatus(item);
                }
            }
        });
    }

    private void updateLocalInformStatus(InformItem item){
        DBManager.getInstance(this).updateInformStatus(item);
        Intent intent = new Intent("action_umeng_push_msg_unread_count_change");
        // Carries the item's type so receivers can tell which unread count changed.
        intent.putExtra("msgtype", item.getType());
        sendBroadcast(intent);
    }
}
