/*
 * Shows one office message passed in through the launching Intent. onCreate sets the layout, reads
 * the parcelable message, then fills the title, sender, receiver, send time and content views from
 * it. A click on the back view closes the screen. A click on the read-detail view opens
 * OAMessageReadDetailActivity with the message's school office code.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.OAMessage;
import com.example.qzqcapp.util.TimestampTool;

import java.util.Date;

public class OAMessageDetailActivity extends BaseActivity {
    private TextView tvTitle;
    private OAMessage message;

    private TextView tvSender;
    private TextView tvReceiver;
    private TextView tvSendTime;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_message_detail);
        // initView reads fields of message, so the extra has to be loaded first.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        message = intent.getParcelableExtra("extra_message");
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(message.getTitle());

        tvSender = (TextView) findViewById(R.id.tv_sender);
        tvReceiver = (TextView) findViewById(R.id.tv_receivers);
        tvSendTime = (TextView) findViewById(R.id.tv_send_time);
        tvContent = (TextView) findViewById(R.id.tv_content);

        tvSender.setText(message.getSenderName());
        tvReceiver.setText(message.getReceiverNames());
        // getSendTime is handed to the Date constructor as epoch milliseconds, and TimestampTool
        // then formats that Date for display.
        tvSendTime.setText(TimestampTool.parseDate(new Date(message.getSendTime())));
        // The content is inserted into the format_content string resource rather than shown on its
        // own.
        tvContent.setText(getString(R.string.format_content, message.getContent()));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_check_read_detail:
                Intent intent = new Intent(this, OAMessageReadDetailActivity.class);
                // The office code is the only value passed on; the read-detail screen uses it to
                // request who has read the message.
                intent.putExtra("extra_school_office_code", message.getSchoolOfficeCode());
                startActivity(intent);
                break;
        }
    }
}
