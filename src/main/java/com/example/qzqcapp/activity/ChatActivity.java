/*
 * Chat screen whose creation runs the base onCreate and then inflates the chat layout.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;

import com.example.qzqcapp.R;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }

}
