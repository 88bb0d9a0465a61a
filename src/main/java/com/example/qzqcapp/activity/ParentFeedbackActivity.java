package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.FeedbackAdapter;
import com.example.qzqcapp.model.FeedbackItem;

import java.util.ArrayList;
import java.util.List;

public class ParentFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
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
        for (int i = 0; i < 20; i++) {
            FeedbackItem item = new FeedbackItem("title", "2016/04/06", "已回复", "content");
            mFeedbackList.add(item);
        }
        adapter.setData(mFeedbackList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FeedbackItem item = (FeedbackItem) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(this, ParentFeedbackDetailActivity.class);
        intent.putExtra("extra_feedback_item", item);
        startActivity(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
