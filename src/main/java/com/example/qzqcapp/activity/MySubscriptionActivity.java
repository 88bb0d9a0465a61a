/*
 * Shows the user's subscriptions grouped by category: creation starts a subscription request and
 * shows a progress dialog, and the response callback fills a map from type code to subscription
 * list whose keys become the list rows. Tapping a row opens a sub-screen with that category's
 * list, and its result replaces or removes that category's entry before the rows are rebuilt. The
 * map is assigned only when the request succeeds.
 */
package com.example.qzqcapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MySubscriptionAdapter;
import com.example.qzqcapp.model.SubscribeInfo;
import com.example.qzqcapp.model.SubscribeType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 我的订阅页面
 * 
 */
public class MySubscriptionActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpUtil.IRequestCallBack {

	// 头部栏标题
	private TextView tvTitle;
	// 我的订阅列表
	private ListView lvMySubscription;
	private TextView tvListEmptyTip;

	private MySubscriptionAdapter adapter;
	private ProgressDialog mDialog;

	/**
	 * Keyed by type code; getTitles turns each key into one row.
	 */
	private Map<String, ArrayList<SubscribeInfo>> subscribes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscription);
		init();
		mDialog = new ProgressDialog(this);
		// Dismissed in onRequestComplete when the callback for request 3047 arrives.
		mDialog.show();
	}

	private void init() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		lvMySubscription = (ListView)findViewById(R.id.lv_my_subscription);
		tvListEmptyTip = (TextView)findViewById(R.id.tv_list_empty_tip);

		tvTitle.setText(R.string.my_subscription);

		adapter = new MySubscriptionAdapter(this);
		lvMySubscription.setAdapter(adapter);
		lvMySubscription.setOnItemClickListener(this);

		SchoolService.getSubscribeInfos(this, this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 传递类别和对应的订阅列表，返回时更新adapter的数据
		SubscribeType type = (SubscribeType)parent.getItemAtPosition(position);
		Intent intent = new Intent(this, MySubscribeSubActivity.class);
		intent.putExtra("extra_subscribe_type", type);
		// The row's type code looks up its list in subscribes.
		intent.putParcelableArrayListExtra("extra_subscribe_list", subscribes.get(type.getTypeCode()));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			ArrayList<SubscribeInfo> tempInfos = data.getParcelableArrayListExtra("extra_subscribe_list");
			SubscribeType type = data.getParcelableExtra("extra_subscribe_type");
			ArrayList<SubscribeInfo> infos = new ArrayList<SubscribeInfo>();
			// 将返回的订阅信息放入新的列表中
			for (SubscribeInfo info : tempInfos) {
				infos.add(info);
			}
			// 如果返回的subscribeinfo数组的大小不为0，那么替换掉原先的数据
			if (infos.size() > 0) {
				// A non-empty returned list replaces that category's entry.
				subscribes.put(type.getTypeCode(), infos);
				// 如果返回的subscribeinfo数组的大小为0，那么删掉本键值对
			} else {
				// An empty returned list drops the category, so it disappears from the rows.
				subscribes.remove(type.getTypeCode());
			}
			adapter.setData(getTitles(subscribes));
		}

	}

	@Override
	public void onRequestComplete(int what, String requestStr) {
		// The response is reduced to its "msg" field, which is null when missing, so null and
		// "error" are both handled as failure below.
		requestStr = JSONUtils.getString(requestStr, "msg", null);
		// 获取用户的订阅信息
		if (what == 3047) {
			// The empty tip is attached only once the response arrives, so it stays hidden while
			// loading.
			lvMySubscription.setEmptyView(tvListEmptyTip);

			mDialog.dismiss();

			if (requestStr == null || requestStr.equals("error")) {
				tvListEmptyTip.setText(R.string.get_subscribes_failed);
				return;
			}
			subscribes = SubscribeInfo.parseResult(requestStr);
			adapter.setData(getTitles(subscribes));
		}

	}

	private ArrayList<SubscribeType> getTitles(Map<String, ArrayList<SubscribeInfo>> subscribes) {
		ArrayList<SubscribeType> result = new ArrayList<SubscribeType>();
		// Row order follows the key order of the map returned by parseResult.
		for (String key : subscribes.keySet()) {
			result.add(new SubscribeType(key));
		}
		return result;
	}
}
