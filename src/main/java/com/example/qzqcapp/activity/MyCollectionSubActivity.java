/*
 * Lists the saved items of one collection type passed in the intent. In normal mode a tap opens an
 * item's detail; in edit mode the user ticks items and deletes them in one request. isEditStatus
 * drives both the header buttons and whether the adapter shows checkboxes. The checked flag lives
 * on each CollectInfo, so entering or leaving edit mode clears every flag. After a successful
 * delete the items are removed locally. Leaving the screen with fewer items than at the start
 * hands the shortened list back as the activity result.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.CollectInfo;
import com.example.qzqcapp.model.CollectType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏中子类别的收藏列表界面
 */
public class MyCollectionSubActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpUtil.IRequestCallBack {
	// 头部栏标题
	private TextView tvTitle;
	// 编辑
	private TextView tvEdit;
	// 批量删除
	private TextView tvBulkDelete;
	// 收藏列表
	private ListView lvCollections;
	private TextView tvListEmptyTip;

	/**
	 * Working copy of the passed items; deletions shrink it, and the adapter reads from it
	 * directly.
	 */
	private ArrayList<CollectInfo> collectList;
	private CollectType type;
	private SubCollectionAdapter adapter;
	// 用户选择的准备要删除的内容
	private List<CollectInfo> selectedList;
	/**
	 * Size at open, compared on back to tell whether anything was deleted.
	 */
	private int originalSize;

	// 页面状态
	private boolean isEditStatus = false;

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
		lvCollections = (ListView)findViewById(R.id.lv_sub_collections);
		tvListEmptyTip = (TextView)findViewById(R.id.tv_list_empty_tip);
		type = getIntent().getParcelableExtra("extra_collection_type");
		ArrayList<CollectInfo> temp = getIntent().getParcelableArrayListExtra("extra_collections");
		// Copies the passed items into a new list that this screen owns and shrinks.
		collectList = new ArrayList<CollectInfo>();
		for (CollectInfo info : temp) {
			collectList.add(info);
		}
		originalSize = collectList.size();

		tvTitle.setText(type.getTypeName());
		tvEdit.setVisibility(View.VISIBLE);
		adapter = new SubCollectionAdapter();
		lvCollections.setAdapter(adapter);
		lvCollections.setOnItemClickListener(this);
		lvCollections.setEmptyView(tvListEmptyTip);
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
				// 获取选中的要删除的收藏
				selectedList = getSelectedInfoList();
				// With nothing ticked, a toast is shown and no request is sent.
				if (selectedList.size() == 0) {
					ToastUtil.showShort(this, R.string.please_select_items_to_delete);
					return;
				}
				// 开始删除
				showProgressDialog();
				// The progress dialog shown above is dismissed in onRequestComplete.
				SchoolService.bulkDeleteCollectInfo(selectedList, this);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes collectList, the same list the adapter shows, so row and item
		// agree.
		CollectInfo info = collectList.get(position);
		if (isEditStatus) {
			// 编辑状态下选中或取消选中
			info.setChecked(!info.isChecked());
			// Rebinding reads the flag back from the model, so the checkbox follows the tap.
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(this, MyCollectionDetailActivity.class);
			intent.putExtra("extra_collection_info", info);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// 如果是编辑模式则返回到正常模式，否则调用super
		if (isEditStatus) {
			back2NormalStatus();
		} else {
			// 如果退出时数据量有变动，则设置result
			if (collectList.size() < originalSize) {
				// For example, opening with 5 items and deleting 2 gives 3 < 5, so the result is
				// set; with no deletions, no result is set.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("extra_collections", collectList);
				intent.putExtra("extra_collection_type", type);
				// The list is returned with RESULT_CANCELED, so the caller must read the data
				// without checking for RESULT_OK.
				setResult(RESULT_CANCELED, intent);
			}
			super.onBackPressed();
		}
	}

	/**
	 * 进入编辑状态
	 */
	private void goToEditStatus() {
		isEditStatus = true;
		tvBulkDelete.setVisibility(View.VISIBLE);
		tvEdit.setVisibility(View.GONE);
		// Clears ticks left from an earlier edit session, so each session starts with nothing
		// selected.
		clearSelectList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回到正常状态
	 */
	private void back2NormalStatus() {
		isEditStatus = false;
		tvBulkDelete.setVisibility(View.GONE);
		// Once the list is empty the edit button stays hidden, since there is nothing left to
		// edit.
		tvEdit.setVisibility(collectList.size() > 0 ? View.VISIBLE : View.GONE);
		clearSelectList();
		adapter.notifyDataSetChanged();
	}

	private List<CollectInfo> getSelectedInfoList() {
		List<CollectInfo> list = new ArrayList<CollectInfo>();
		for (CollectInfo info : collectList) {
			if (info.isChecked()) {
				list.add(info);
			}
		}
		return list;
	}

	private void clearSelectList() {
		for (CollectInfo info : collectList) {
			info.setChecked(false);
		}
	}

	@Override
	public void onRequestComplete(int what, String requestStr) {
		// Reduced to the "msg" value. A null value or "error" counts as failure below.
		requestStr = JSONUtils.getString(requestStr, "msg", null);
		switch (what) {
			// Only request id 3049 is handled; results for any other id are ignored.
			case 3049:
				dismissProgressDialog();
				// 如果错误
				if (requestStr == null || requestStr.equals("error")) {
					ToastUtil.showShort(this, R.string.cancel_collect_failed);
					return;
				}
				// 如果操作正常
				ToastUtil.showShort(this, R.string.cancel_collect_success);
				// Removes every entry equal to a selected one. back2NormalStatus then clears the
				// ticks and refreshes the list.
				collectList.removeAll(selectedList);
				back2NormalStatus();
				break;
		}
	}

	/**
	 * 收藏列表：标题，编辑状态下显示选择框
	 */
	private class SubCollectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectList.size();
		}

		@Override
		public CollectInfo getItem(int position) {
			return collectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused. Every field below is set on each bind, so a recycled row never
			// shows an earlier item's state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lv_sub_subscribe_item, parent, false);
			}
			CollectInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getCollectName());
			CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			cbSelect.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
			// The checkbox mirrors the model flag and is changed only through onItemClick.
			cbSelect.setChecked(info.isChecked());
			return convertView;
		}
	}

}
