/*
 * Shows the school OA messages as two swipeable tabs, an inbox and an outbox, each backed by a
 * fragment. initView builds the pager and indicator and loads the first page with refresh set to
 * true. Later loads go through setData, which picks the fragment by its index in the adapter. That
 * index must match the order set in getFragments. onNewIntent reuses the same path to refresh one
 * page when the activity is brought back with a new intent, so onCreate must have built the
 * adapter first.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.TabPageIndicatorAdapter;
import com.example.qzqcapp.customview.OAViewPager;
import com.example.qzqcapp.fragment.ReceivedOAFragment;
import com.example.qzqcapp.fragment.SentOAFragment;
import com.example.qzqcapp.model.UserInfo;
import com.umeng.message.PushAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OAMessageActivity extends FragmentActivity {

    private TextView tvTitle;
    private OAViewPager pager;
    private TabPageIndicatorAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the Umeng push agent the app has started, on every creation of this activity and
        // before the layout is set.
        PushAgent.getInstance(getBaseContext()).onAppStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_oa_message);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Both extras default to false, so an intent with neither extra refreshes nothing. The
        // received check comes first, so if both extras are true only the inbox (page 0) is
        // refreshed.
        if (intent.getBooleanExtra("extra_receive_new_oa_message", false)) {
            //收到新消息，刷新收件箱
            setData(0, true);
        } else if (intent.getBooleanExtra("extra_publish_oa_message_success", false)) {
            //发布成功，刷新发件箱
            setData(1, true);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.school_oa);

        // Only admins and teachers have the publish view made visible and labelled here. For other
        // users it is left as the layout defines it.
        if (UserInfo.getInstance().isAdmin() || UserInfo.getInstance().isTeacher()) {
            TextView btnEdit = (TextView) findViewById(R.id.tv_edit);
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setText(R.string.publish);
        }

        String[] tabs = getResources().getStringArray(R.array.oa_message_tabs);
        // Tab titles are paired by position with the fragments from getFragments: received at 0,
        // sent at 1.
        pageAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), tabs, getFragments());
        pager = (OAViewPager) findViewById(R.id.pager);
        pager.setAdapter(pageAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        //加载第一页的数据
        setData(0, true);

        // The listener is attached to the indicator, which was given the pager above, and only
        // after page 0 was loaded with refresh true. Selecting a tab later passes false instead of
        // true to that page's fragment.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment f = pageAdapter.getItem(position);
                if (f instanceof ReceivedOAFragment) {
                    ((ReceivedOAFragment) f).setData(false);
                } else if (f instanceof SentOAFragment) {
                    ((SentOAFragment) f).setData(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Dispatches on the fragment's runtime type, so a page that is neither fragment type is
     * ignored. pageIndex follows the order from getFragments: 0 is the inbox and 1 is the outbox.
     */
    private void setData(int pageIndex, boolean refresh) {
        Fragment f = pageAdapter.getItem(pageIndex);
        if (f instanceof ReceivedOAFragment) {
            ((ReceivedOAFragment) f).setData(refresh);
        } else if (f instanceof SentOAFragment) {
            ((SentOAFragment) f).setData(refresh);
        }
    }


    /**
     * List order fixes the page indices used by setData and onNewIntent. A fragment is only
     * created when none was found under its tag, and new ones receive this activity in their
     * constructor.
     */
    private List<Fragment> getFragments() {
        // 系统重建页面时，ViewPager显示的是恢复的Fragment（FragmentPagerAdapter以"android:switcher:id:位置"为标签），沿用它们
        Fragment received = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        Fragment sent = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        List<Fragment> list = new ArrayList<>();
        list.add(received != null ? received : new ReceivedOAFragment(this));
        list.add(sent != null ? sent : new SentOAFragment(this));
        return list;
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Reachable from the UI only when initView made this view visible, that is, for admins
            // and teachers.
            case R.id.tv_edit:
                startActivity(new Intent(this, PublishOAMessage.class));
                break;


        }
    }


}
