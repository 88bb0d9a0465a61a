/*
 * Hosts the ask-a-question web page, whose address ends with an openid JSON fragment from
 * WebService. It also adds a header text button that opens the user's own question-and-answer
 * list.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class IWantToAskActivity extends BaseCordovaActivity {

    private TextView tvEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This lookup comes after super.onCreate because the layout holding tv_edit must already
        // be set, or findViewById would return null.
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setText(R.string.mine);
    }

    @Override
    protected void setTitle(){
        // A close icon replaces the back arrow in the header.
        ivBack.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.I_want_to_ask);
    }

    @Override
    protected void loadUrl() {
        webView.loadUrl(Config.WEB_SITE + Config.I_WANT_TO_ASK + WebService.getOpenidJson());
    }
    @Override
    protected void getIntentExtra() {
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_edit:
                // No extras are sent, so MyQAActivity starts without any context from this page.
                Intent intent = new Intent(this, MyQAActivity.class);
                startActivity(intent);
                break;
        }
    }

}
