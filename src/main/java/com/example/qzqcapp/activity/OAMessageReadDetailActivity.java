/*
 * Fetches and shows who has and has not read an office message. onCreate reads the school office
 * code from the Intent and builds the views. It binds an adapter to readerList, shows a progress
 * dialog, and starts a SchoolService request with this activity as the callback. For request code
 * 3081 with a usable "msg" value, onRequestComplete parses it into the counts, the unread names
 * and readerList, then refreshes the views. The adapter holds this same list instance, so
 * appending to readerList and calling notifyDataSetChanged updates the grid.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.OAMessageReaderAdapter;
import com.example.qzqcapp.model.OAMsgReader;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OAMessageReadDetailActivity extends BaseActivity implements HttpUtil.IRequestCallBack {
    private TextView tvTitle;
    private String schoolOfficeCode;

    private TextView tvReadCount;
    private TextView tvUnReadCount;
    private TextView tvUnReadNames;
    private GridView gvReadInfo;

    /**
     * Shared with the adapter; parseResult only appends to it and never clears it.
     */
    private List<OAMsgReader> readerList;
    private OAMessageReaderAdapter adapter;

    private int readCount;
    private int unReadCount;
    private String unReadNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_message_read_detail);
        getIntentData();
        initView();

        /**
         * 获取阅读情况详情
         */
        showProgressDialog();
        // The result arrives in onRequestComplete, and the dialog shown above stays up until that
        // callback runs.
        SchoolService.getOAMessageReadInfo(schoolOfficeCode, this);
    }

    private void getIntentData() {
        schoolOfficeCode = getIntent().getStringExtra("extra_school_office_code");
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.oa_message_read_detail);

        tvReadCount = (TextView) findViewById(R.id.tv_read_count);
        tvUnReadCount = (TextView) findViewById(R.id.tv_unread_count);
        tvUnReadNames = (TextView) findViewById(R.id.tv_unread_names);
        gvReadInfo = (GridView) findViewById(R.id.gv_read_info);

        readerList = new ArrayList<>();
        adapter = new OAMessageReaderAdapter(this, readerList);
        gvReadInfo.setAdapter(adapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    public void onRequestComplete(int requestCode, String result) {
        // null is passed as the fallback value, so a response without "msg" leads to the failure
        // branch below.
        String content = JSONUtils.getString(result, "msg", null);
        // Dismissed before the switch, so the dialog is hidden whatever request code comes back.
        dismissProgressDialog();
        switch (requestCode) {
            case 3081:
                // A null or empty msg, or the literal "error", leaves the counts, names and list
                // unchanged and only shows a toast.
                if (TextUtils.isEmpty(content) || content.equals("error")) {
                    //获取阅读情况失败
                    ToastUtil.showShort(this, R.string.get_oa_message_read_info_failed);
                } else {
                    //解析阅读者的信息
                    parseResult(content);
                    updateUI();
                }
                break;
        }
    }

    /**
     * Expects an object with a "noread" array of name strings and a "read" array of objects
     * holding "realname" and "createtime". On a JSONException the trace is printed and fields set
     * earlier keep their new values. For example, if "read" is missing, unReadCount and
     * unReadNames are already updated while readCount keeps its previous value.
     */
    private void parseResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            //解析未读者信息
            JSONArray array = json.getJSONArray("noread");
            unReadCount = array.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < unReadCount; i++) {
                String name = array.getString(i);
                // Each name is followed by the separator, so ["A","B"] first builds "A、B、".
                sb.append(name).append("、");
            }
            // The trailing separator is deleted, turning "A、B、" into "A、B"; with an empty array
            // the builder is empty and nothing is deleted.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1); //去掉多余的“、”
            }
            unReadNames = sb.toString();

            //解析已读者信息
            JSONArray arrayRead = json.getJSONArray("read");
            readCount = arrayRead.length();
            for (int i = 0; i < readCount; i++) {
                JSONObject jsonObj = arrayRead.getJSONObject(i);
                OAMsgReader reader = new OAMsgReader(jsonObj.getString("realname"), jsonObj.getLong("createtime"));
                readerList.add(reader);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        // The count strings are formatted and then parsed as HTML, so markup inside the resources
        // is rendered.
        tvReadCount.setText(Html.fromHtml(getString(R.string.read_count, readCount)));
        tvUnReadCount.setText(Html.fromHtml(getString(R.string.unread_count, unReadCount)));
        tvUnReadNames.setText(unReadNames);
        // Required because the adapter reads readerList directly and does not know it was filled.
        adapter.notifyDataSetChanged();
    }
}
