/*
 * Composes an OA message with a subject, content and a list of receivers, and sends it through
 * SchoolService. The receiver list is filled in onNewIntent, when this activity is brought back
 * with an extra_receivers list after iv_add_receiver opened ChooseReceiverActivity. Publishing
 * runs only after isReadyBeforePublish has copied and checked the fields. The reply in
 * onRequestComplete sets the success flag that onBackPressed passes to OAMessageActivity.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PublishOAMessage extends BaseActivity implements HttpUtil.IRequestCallBack{

    private TextView tvTitle, tvPublish, tvReceiver;
    private EditText etSubject, etContent;
    /**
     * Both lists are rebuilt together in parseReceiverInfo, so index i refers to the same friend
     * in each; they stay null until receivers arrive.
     */
    private List<String> receiverNameList, receiverOpenIDList;
    private String subject, content;
    private boolean isPublishSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_oa_message);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPublish = (TextView) findViewById(R.id.tv_edit);
        tvTitle.setText(R.string.publish_school_oa);
        tvPublish.setText(R.string.publish);
        tvPublish.setVisibility(View.VISIBLE);
        
        tvReceiver = (TextView) findViewById(R.id.tv_receivers);
        etSubject = (EditText) findViewById(R.id.et_subject);
        etContent = (EditText) findViewById(R.id.et_content);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                if(isReadyBeforePublish()) {
                    showProgressDialog();
                    SchoolService.publishOAMessage(subject, content, receiverOpenIDList, this, this);
                }
                break;
            case R.id.iv_add_receiver:
                Intent intent = new Intent(this, ChooseReceiverActivity.class);
                // REORDER_TO_FRONT brings an existing chooser forward instead of stacking a new
                // instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private boolean isReadyBeforePublish(){
        // Copies the trimmed text into the fields that the publish call reads, so it must run
        // before publishOAMessage.
        subject = etSubject.getText().toString().trim();
        content = etContent.getText().toString().trim();
        if(TextUtils.isEmpty(subject) || TextUtils.isEmpty(content)
                || receiverOpenIDList == null || receiverOpenIDList.size() <= 0) {
            ToastUtil.showShort(this, R.string.please_input_complete_info);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestComplete(int serviceCode, String result) {
        dismissProgressDialog();
        // The default "" keeps equals from failing when msg is missing; anything other than
        // "success" is treated as failure.
        String msg = JSONUtils.getString(result, "msg", "");
        switch (serviceCode){
            case 3080:
                if(msg.equals("success")) {
                    ToastUtil.showShort(this, R.string.publish_school_oa_success);
                    isPublishSuccess = true;
                    onBackPressed();
                }else{
                    ToastUtil.showShort(this, R.string.publish_school_oa_failed);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts OAMessageActivity with CLEAR_TOP instead of calling super, passing
        // along whether a publish succeeded.
        Intent intent = new Intent(this, OAMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_publish_oa_message_success", isPublishSuccess);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);//进出动画
        parseReceiverInfo(intent);
    }

    private void parseReceiverInfo(Intent intent) {
        if(intent == null)
            return;
        ArrayList<Friend> friendList = intent.getParcelableArrayListExtra("extra_receivers");
        // An absent or empty list leaves the previous receivers in place.
        if (friendList == null || friendList.size() <= 0)
            return;

        receiverNameList = new ArrayList<String>();
        receiverOpenIDList = new ArrayList<String>();
        for(Friend friend : friendList){
            receiverNameList.add(friend.getRealName());
            receiverOpenIDList.add(friend.getOpenID());
        }
        JSONArray jsonArray = new JSONArray(receiverNameList);
        // The display text is the JSON array text with its brackets removed, so names A and B show
        // as "A","B" with the quotes kept.
        tvReceiver.setText(jsonArray.toString().replace("[","").replace("]",""));
    }
}
