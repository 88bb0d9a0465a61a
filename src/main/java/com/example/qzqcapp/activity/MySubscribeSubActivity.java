/*
 * Lists the subscriptions of one type passed in through the intent. In edit mode the user selects
 * entries through SubSubscribeAdapter and deletes them in bulk through SchoolService, and a
 * successful reply removes those entries from the local list. Leaving with fewer entries than were
 * received returns the reduced list and the type to the caller.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.SubSubscribeAdapter;
import com.example.qzqcapp.model.SubscribeInfo;
import com.example.qzqcapp.model.SubscribeType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅中子类别的订阅信息列表界面
 * 
 */
public class MySubscribeSubActivity extends BaseActivity implements HttpUtil.IRequestCallBack {
	// 头部栏标题
	private TextView tvTitle;
	// 编辑
	private TextView tvEdit;
	// 批量删除
	private TextView tvBulkDelete;
	// 订阅列表
	private ListView lvSubscribes;
	private TextView tvListEmptyTip;

	private ArrayList<SubscribeInfo> subList;
	private SubscribeType type;
	private SubSubscribeAdapter adapter;
	// 用户选择的准备要删除的内容
	private List<SubscribeInfo> selectedList;
	/**
	 * Count at opening; compared on back to detect deletions.
	 */
	private int originalSize;

	// 页面状态
	private SubSubscribeAdapter.status mStatus = SubSubscribeAdapter.status.NORMAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection_sub);
		init();
	}

	private void init() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvEdit = (TextView)findViewById(R.id.tv_edit);
		tvBulkDelete = (TextView)findViewById(R.id.tv_bulk_delete);
		lvSubscribes = (ListView)findViewById(R.id.lv_sub_collections);
		tvListEmptyTip = (TextView)findViewById(R.id.tv_list_empty_tip);
		type = getIntent().getParcelableExtra("extra_subscribe_type");
		// The list extra must be present, or the copy loop throws a NullPointerException.
		ArrayList<SubscribeInfo> temp = getIntent().getParcelableArrayListExtra("extra_subscribe_list");
		subList = new ArrayList<SubscribeInfo>();
		for (SubscribeInfo info: temp) {
			subList.add(info);
		}
		originalSize = subList.size();

		tvTitle.setText(type.getTypeName());
		tvEdit.setVisibility(View.VISIBLE);
		adapter = new SubSubscribeAdapter(this);
		lvSubscribes.setAdapter(adapter);
		lvSubscribes.setOnItemClickListener(adapter);
		// The tip shows whenever the adapter has no rows, for example after every entry is
		// deleted.
		lvSubscribes.setEmptyView(tvListEmptyTip);

		adapter.setData(subList);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.iv_back:
				onBackPressed();
				break;
			// 编辑
			case R.id.tv_edit:
				goToEditStatus();
				break;
			// 批量删除
			case R.id.tv_bulk_delete:
				// 获取选中的要删除的订阅信息
				selectedList = adapter.getSelectedInfoList();
				// An empty selection only shows a toast and sends no request.
				if (selectedList.size() == 0) {
					ToastUtil.showShort(this, R.string.please_select_items_to_delete);
					return;
				}
				// 开始删除
				showProgressDialog();
				// The reply arrives in onRequestComplete under request code 3048.
				SchoolService.bulkDeleteSubscribeInfo(selectedList, this);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 如果是编辑模式则返回到正常模式，否则调用super
		if (mStatus == SubSubscribeAdapter.status.EDIT) {
			back2NormalStatus();
		} else {
			// 如果退出时数据量有变动，则设置result
			if (subList.size() < originalSize) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("extra_subscribe_list", subList);
				intent.putExtra("extra_subscribe_type", type);
				// The updated list is sent with RESULT_CANCELED, so the caller has to read the
				// data without relying on RESULT_OK.
				setResult(RESULT_CANCELED, intent);
			}
			super.onBackPressed();
		}
	}

	/**
	 * 进入编辑状态
	 */
	private void goToEditStatus() {
		mStatus = SubSubscribeAdapter.status.EDIT;
		adapter.setStatus(mStatus);
		tvBulkDelete.setVisibility(View.VISIBLE);
		tvEdit.setVisibility(View.GONE);
		adapter.clearSelectList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回到正常状态
	 */
	private void back2NormalStatus() {
		mStatus = SubSubscribeAdapter.status.NORMAL;
		adapter.setStatus(mStatus);
		tvBulkDelete.setVisibility(View.GONE);
		// The edit link stays hidden once every entry has been deleted.
		tvEdit.setVisibility(subList.size() > 0 ? View.VISIBLE : View.GONE);
		adapter.clearSelectList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestComplete(int what, String requestStr) {
		requestStr = JSONUtils.getString(requestStr, "msg", null);
		switch (what) {
			case 3048:
				dismissProgressDialog();
				// 如果错误
				if (requestStr == null || requestStr.equals("error")) {
					ToastUtil.showShort(this, R.string.delete_subscribe_failed);
					// On failure the selection is cleared, but the screen stays in edit mode.
					adapter.clearSelectList();
					return;
				}
				// 如果操作正常
				ToastUtil.showShort(this, R.string.delete_subscribe_success);
				// Removes the entries that equal the selected ones by SubscribeInfo.equals;
				// selectedList was captured when the delete was sent.
				subList.removeAll(selectedList);
				// Normal mode is restored first, then the adapter is given the reduced list.
				back2NormalStatus();
				adapter.refresh(subList);
				break;
		}

	}

}
