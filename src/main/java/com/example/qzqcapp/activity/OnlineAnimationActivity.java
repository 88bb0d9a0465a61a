/*
 * Hosts the online animation section: a titled top bar, a middle fragment area and a bottom bar
 * whose taps call back into this activity. The fragment area starts on the animation home entry.
 * Bottom bar positions either finish the activity or switch the shown fragment, keyed by a
 * localized string. Top bar views open play history or the collection screen.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.OnlineAnimationBottomBar;

public class OnlineAnimationActivity extends BaseActivity implements OnlineAnimationBottomBar.AnimationBottomBarCallBack {

    private TextView tvTitle;
    private OnlineAnimationBottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_animation);
        initTopBar();
        // The inherited fragmentManager is assigned here before the first switchFragment call. The
        // bottom bar callback is only registered afterwards, so bar taps cannot switch fragments
        // before this setup.
        initMiddleFragment();
        initBottomBar();
    }

    private void initTopBar() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.online_animation);
    }

    private void initMiddleFragment() {
        fragmentManager = getFragmentManager();
        switchFragment(getString(R.string.animation_home));
    }

    private void initBottomBar() {
        bottomBar = (OnlineAnimationBottomBar) findViewById(R.id.online_animation_bottom_bar);
        bottomBar.setBottomBarCallBack(this);
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Records opens play history. Collect opens the collection screen with the online
            // animation title string as its collection type extra.
            case R.id.tv_records:
                intent.setClass(this, PlayHistoryActivity.class);
                break;

            case R.id.tv_collect:
                intent.setClass(this, MyCollectionActivity.class);
                intent.putExtra("extra_collection_type", getString(R.string.online_animation));
                break;
        }

        startActivity(intent);
    }

    @Override
    public void onBottomBarClick(int position) {
        // Back-home finishes the activity. The other three known positions switch the middle
        // fragment by their title string, and any other position does nothing.
        switch (position) {
            case OnlineAnimationBottomBar.INDEX_BACK_HOME:
                finish();
                break;
            case OnlineAnimationBottomBar.INDEX_ANIMATION_HOME:
                switchFragment(getString(R.string.animation_home));
                break;
            case OnlineAnimationBottomBar.INDEX_VIDEO_FILTER:
                switchFragment(getString(R.string.video_filter));
                break;
            case OnlineAnimationBottomBar.INDEX_ONLINE_STORE:
                switchFragment(getString(R.string.online_store));
                break;
        }
    }

}
