/*
 * Lists parent feedback entries and opens a detail screen for the tapped one. onCreate wires the
 * list to a FeedbackAdapter and starts a SchoolService request with this activity as the callback.
 * It also hands the adapter the still-empty mFeedbackList. When request 3092 returns a "msg" that
 * is neither null nor "error", each array element becomes a FeedbackItem appended to that list.
 * The adapter is then given the list again. Tapping a row passes that item as a parcelable extra
 * to ParentFeedbackDetailActivity.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.FeedbackAdapter;
import com.example.qzqcapp.model.FeedbackItem;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParentFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpUtil.IRequestCallBack {
    private TextView title;
    private ListView lvFeedback;
    private FeedbackAdapter adapter;
    private List<FeedbackItem> mFeedbackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_feedback);
        title = (TextView) findViewById(R.id.tv_title);
        lvFeedback = (ListView) findViewById(R.id.lv_feedback);
        title.setText(R.string.parent_feedback);

        adapter = new FeedbackAdapter(this);
        lvFeedback.setAdapter(adapter);
        lvFeedback.setOnItemClickListener(this);

        mFeedbackList = new ArrayList<>();
        SchoolService.getFeedbacks(this, this);
        // The list is still empty here; rows appear only after onRequestComplete fills it and
        // calls setData again.
        adapter.setData(mFeedbackList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's item at the tapped position is cast to FeedbackItem so it can be sent as
        // an extra.
        FeedbackItem item = (FeedbackItem) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(this, ParentFeedbackDetailActivity.class);
        intent.putExtra("extra_feedback_item", item);
        startActivity(intent);
    }

    @Override
    public void onRequestComplete(int requestId, String result) {
        String msg = JSONUtils.getString(result, "msg", null);
        if (requestId == 3092 && msg != null && !msg.equals("error")) {
            try {
                JSONArray array = new JSONArray(msg);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // optString gives an empty string for a missing key, so partial objects still
                    // yield items. The "fbcon" HTML is reduced to plain text and trimmed before
                    // storing.
                    mFeedbackList.add(new FeedbackItem(obj.optString("fbname"), obj.optString("createtime"),
                            obj.optString("status"), Html.fromHtml(obj.optString("fbcon")).toString().trim()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing stopped partway through, so items added before a
            // JSONException still appear.
            adapter.setData(mFeedbackList);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
