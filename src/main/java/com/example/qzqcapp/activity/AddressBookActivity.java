/*
 * Shows the address book screen with its title set and, only on a fresh start, a FriendFragment
 * added to the fl_address_book container. The back icon closes the screen.
 */
package com.example.qzqcapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.fragment.FriendFragment;

/**
 * 通讯录
 */
public class AddressBookActivity extends BaseActivity {

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.address_book);

        if (savedInstanceState == null) { // 系统重建时，FriendFragment已被恢复
            getFragmentManager().beginTransaction()
                    .add(R.id.fl_address_book, new FriendFragment())
                    .commit();
        }
    }

    /**
     * Click handler for views declared in the layout. Only the back icon is handled; clicks on any
     * other view do nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
