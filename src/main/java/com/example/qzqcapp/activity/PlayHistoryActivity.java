/*
 * Lists locally stored play records, lets the user filter them by typing and opens a chosen record
 * in VideoPlayActivity. On creation the records are read from DBManager into videoList and handed
 * to the adapter. Each text change then filters the adapter and switches between the search and
 * clear icons. Swiping a row shows a red delete button. A delete removes the record from the
 * database by name, then from videoList, and reapplies the current filter.
 */
package com.example.qzqcapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.PlayHistoryAdapter;
import com.example.qzqcapp.model.Video;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.ScreenUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.List;

public class PlayHistoryActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {

    /**
     * Passed to SwipeMenuItem.setTitleSize as the delete label's text size.
     */
    private static final int SWIPE_MENU_TEXT_SIZE = 16;
    private SwipeMenuListView lvRecords;
    private ImageView         ivSearch;
    private ImageView         ivClear;
    private PlayHistoryAdapter adapter;
    private EditText           etSearch;
    /**
     * The full unfiltered record list from the database. The adapter is refreshed from this list,
     * and the search text narrows what it shows.
     */
    private List<Video>        videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_records);
        initView();
        setData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.play_records);
        etSearch = (EditText) findViewById(R.id.et_search);
        lvRecords = (SwipeMenuListView) findViewById(R.id.lv_records);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        etSearch.addTextChangedListener(this);
        adapter = new PlayHistoryAdapter(this);
        lvRecords.setAdapter(adapter);
        lvRecords.setOnItemClickListener(this);
        lvRecords.setMenuCreator(this);
        lvRecords.setOnMenuItemClickListener(this);
    }

    private void setData() {
        videoList = DBManager.getInstance(this).queryVideoRecord();
        adapter.refresh(videoList);
    }

    /**
     * Setting the text to empty also fires onTextChanged, which clears the adapter's filter, so no
     * separate search call is needed here.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void create(SwipeMenu menu) {
        Context context = this.getApplicationContext();
        SwipeMenuItem item = new SwipeMenuItem(context);
        item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3a, 0x30)));
        // A width of 90 dp is converted to pixels for the current screen density.
        item.setWidth(ScreenUtils.dip2px(this, 90));
        item.setTitleColor(Color.WHITE);
        item.setTitleSize(SWIPE_MENU_TEXT_SIZE);
        item.setTitle(R.string.delete);
        menu.addMenuItem(item);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Position refers to the adapter's current, possibly filtered, rows, so the item is taken
        // from the adapter rather than from videoList.
        Video video = adapter.getItem(position);
        // Memory is changed only when the database delete reports success, so a failed delete
        // leaves the list unchanged.
        if (DBManager.getInstance(this).deleteVideoRecordByName(video.getName())) {
            videoList.remove(video);
            // The adapter is reloaded from the full list and the current search text is applied
            // again. This keeps the shown rows filtered the same way after a deletion.
            adapter.refresh(videoList);
            adapter.searchRecords(etSearch.getText().toString());
            ToastUtil.showShort(this, R.string.delete_success);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter through the parent view, so it matches the visible
        // filtered row.
        Video video = (Video) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, VideoPlayActivity.class);
        // The URL and name go to VideoPlayActivity under these string keys.
        intent.putExtra("extra_video_url", video.getUrl());
        intent.putExtra("extra_video_name", video.getName());
        startActivity(intent);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While there is text, the clear icon replaces the search icon; for empty text the search
        // icon comes back.
        if (!TextUtils.isEmpty(s)) {
            ivClear.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);
        }
        // The records are filtered again on every keystroke, including when the text becomes
        // empty.
        adapter.searchRecords(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
