package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MyInfoAdapter;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private ListView lvMyInfo;
    private MyInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvMyInfo = (ListView) findViewById(R.id.lv_my_info);

        tvTitle.setText(R.string.my_info);
        adapter = new MyInfoAdapter(this);
        lvMyInfo.setAdapter(adapter);
        lvMyInfo.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改资料后返回时刷新
        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = adapter.getItem(position);
        Intent intent = new Intent();
        if (item.equals(getString(R.string.my_nickname))) {
            intent.setClass(this, ModifyNickNameActivity.class);
        } else if (item.equals(getString(R.string.my_realname))) {
            intent.setClass(this, ModifyRealNameActivity.class);
        } else if (item.equals(getString(R.string.my_address))) {
            intent.setClass(this, MyAddressActivity.class);
        } else if (item.equals(getString(R.string.my_school))) {
            intent.setClass(this, MySchoolActivity.class);
        } else {
            return;
        }
        startActivity(intent);
    }
}
