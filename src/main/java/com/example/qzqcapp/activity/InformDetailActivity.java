/*
 * Displays a single notice in a native layout rather than a web view. The screen title and an
 * InformItem parcel come from the intent, and the item's title, time and content fill the text
 * views, with the content wrapped in a formatted string resource.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.InformItem;

public class InformDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvInformTitle;
    private TextView tvTime;
    private TextView tvContent;

    private InformItem item;

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_detail);

        // The item extra is required, because a missing item makes item.getTitle() below throw. A
        // missing title extra only leaves the header text empty.
        item = getIntent().getParcelableExtra("extra_inform_item");
        mTitle = getIntent().getStringExtra("extra_title");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvInformTitle = (TextView) findViewById(R.id.tv_inform_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvTitle.setText(mTitle);
        tvInformTitle.setText(item.getTitle());
        tvTime.setText(item.getTime());
        tvContent.setText(getString(R.string.format_content, item.getContent()));
    }

    /**
     * Only the back icon is handled here, and it closes this screen.
     */
    public void onClick(View view){
        if (view.getId() == R.id.iv_back){
            finish();
        }
    }
}
