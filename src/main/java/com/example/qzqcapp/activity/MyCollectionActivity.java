/*
 * Lists the user's collected items grouped by type. init wires up the list and requests the
 * collections from SchoolService, and onRequestComplete parses the reply into a map from type code
 * to items, showing one CollectType row per key. Tapping a row opens MyCollectionSubActivity with
 * that type's items. onActivityResult takes back the possibly edited list and replaces or drops
 * that group. The collections field stays null until the 3028 reply succeeds.
 */
package com.example.qzqcapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MyCollectionAdapter;
import com.example.qzqcapp.model.CollectInfo;
import com.example.qzqcapp.model.CollectType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

public class MyCollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,HttpUtil.IRequestCallBack{

	private TextView tvTitle;
	private ListView lvMyCollection;
	private TextView tvListEmptyTip;
	private ProgressDialog mDialog;
	private MyCollectionAdapter adapter;
	/**
	 * Keyed by type code, with each value holding that type's items; the adapter rows are built
	 * from the keys alone.
	 */
	private Map<String,ArrayList<CollectInfo>> collections;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		init();
		mDialog = new ProgressDialog(this);
		mDialog.show();
	}
	
	private void init(){
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvMyCollection = (ListView) findViewById(R.id.listview);
		tvListEmptyTip = (TextView) findViewById(R.id.tv_list_empty_tip);
		
		tvTitle.setText(R.string.my_collection);
		tvListEmptyTip.setText(R.string.no_collect_info);
		
		adapter = new MyCollectionAdapter(this);
		lvMyCollection.setAdapter(adapter);
		lvMyCollection.setOnItemClickListener(this);
		
		SchoolService.getCollectInfos(this, this);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CollectType collectType = adapter.getItem(position);
		Intent intent = new Intent(this,MyCollectionSubActivity.class);
		intent.putExtra("extra_collection_type", collectType);
		// The sub-screen receives only the list stored under the tapped row's type code.
		intent.putParcelableArrayListExtra("extra_collections", collections.get(collectType.getTypeCode()));
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked, so any returned Intent is applied. If a type's
		// returned list is empty, for example because the user removed its last item, the key is
		// removed and that row disappears.
		if(data != null){
			ArrayList<CollectInfo> collections = data.getParcelableArrayListExtra("extra_collections");
			CollectType collectType = data.getParcelableExtra("extra_collection_type");
			ArrayList<CollectInfo> list = new ArrayList<CollectInfo>();
			for(Parcelable c : collections){
				list.add((CollectInfo) c);
			}
			if(list.size()>0){
				this.collections.put(collectType.getTypeCode(), list);
			}else{
				this.collections.remove(collectType.getTypeCode());
			}
			adapter.setData(getTitles(this.collections));
		}
	}

	@Override
	public void onRequestComplete(int what, String result) {
		String msg = JSONUtils.getString(result, "msg", null);
		if(what == 3028){
			// The empty view is attached only once the reply arrives, so the tip is not shown
			// while loading; on failure the tip shows the error text instead.
			lvMyCollection.setEmptyView(tvListEmptyTip);
			mDialog.dismiss();
			if(msg == null || msg.equals("error")){
				tvListEmptyTip.setText(R.string.get_collections_failed);
			}else{
				collections = CollectInfo.parseResult(msg);
				adapter.setData(getTitles(collections));
			}
		}
	}

	private ArrayList<CollectType> getTitles(Map<String,ArrayList<CollectInfo>> collections){
		ArrayList<CollectType> titles = new ArrayList<CollectType>();
		// Row order follows the map's key iteration order.
		for(String key : collections.keySet()){
			CollectType collectType = new CollectType(key);
			titles.add(collectType);
		}
		return titles;
	}
}
