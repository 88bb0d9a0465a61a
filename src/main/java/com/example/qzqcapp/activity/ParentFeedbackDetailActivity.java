/*
 * Shows one feedback item received as the "extra_feedback_item" parcelable extra, filling the
 * title, time and content views in onCreate. Clicking the back view finishes the screen.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.FeedbackItem;

public class ParentFeedbackDetailActivity extends BaseActivity {
    private TextView tvFeedbackTitle;
    private TextView tvTime;
    private TextView tvContent;

    private FeedbackItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_feedback_detail);
        // The item has to be read before the setText calls below, which take every value from it.
        item = getIntent().getParcelableExtra("extra_feedback_item");
        tvFeedbackTitle = (TextView) findViewById(R.id.tv_feedback_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvFeedbackTitle.setText(item.getTitle());
        tvTime.setText(item.getTime());
        tvContent.setText(item.getContent());

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
