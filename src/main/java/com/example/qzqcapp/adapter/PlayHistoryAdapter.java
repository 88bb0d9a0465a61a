/*
 * Shows play history entries and filters them by keyword off the main thread. refresh replaces
 * both the full list and the visible list. searchRecords filters a snapshot of the full list in an
 * AsyncTask, then swaps in the result as the visible list and stores the keyword, which getView
 * uses to style matches in names. Starting a new search cancels the previous task, and a cancelled
 * task leaves the adapter unchanged.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Video;
import com.example.qzqcapp.util.StringUtil;
import com.example.qzqcapp.util.TimestampTool;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The full set from the last refresh. Every search filters this, never the visible list.
	 */
	private List<Video> allVideoList;
	/**
	 * The rows shown now. After a search it is the result list built by the task, not the list
	 * created in the constructor.
	 */
	private List<Video> mVideoList;
	private AsyncTask<Void, Void, List<Video>> task;
	/**
	 * The keyword of the last completed search, used to style matching parts of names. It is null
	 * until a search finishes.
	 */
	private String searchKey;

	public PlayHistoryAdapter(Context context) {
		mContext = context;
		allVideoList = new ArrayList<Video>();
		mVideoList = new ArrayList<Video>();
	}

	@Override
	public int getCount() {
		return mVideoList == null ? 0 : mVideoList.size();
	}

	@Override
	public Video getItem(int position) {
		return mVideoList == null ? null : mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Video video = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.lv_play_history_item,
					null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(StringUtil.changeMatchFilterStyle(video.getName(),
				searchKey));
		holder.tvLastPlayedTime.setText(TimestampTool.formatLastMsgTime(video.getLastPlayedTime(), mContext));

		return convertView;
	}
	
	public void refresh(List<Video> videos) {
		allVideoList.clear();
		mVideoList.clear();
		allVideoList.addAll(videos);
		mVideoList.addAll(videos);
		
		notifyDataSetChanged();
	}
	
	public void searchRecords(final String keyword) {
		if(task != null) {
			// Cancelling marks the old task, so its result is dropped by the isCancelled check in
			// onPostExecute.
			task.cancel(true);
		}
		final List<Video> videos = new ArrayList<Video>(allVideoList); // 在UI线程复制，refresh不会改动后台正在遍历的列表
		task = new AsyncTask<Void, Void, List<Video>>() {

			@Override
			protected List<Video> doInBackground(Void... params) {
				if(isCancelled()) {
					return null;
				}
				List<Video> playbacks = new ArrayList<Video>();
				// An empty or null keyword returns every video, which resets the filter.
				if(TextUtils.isEmpty(keyword)) {
					playbacks.addAll(videos);
				} else {
					for(Video video : videos) {
						// Keeps only the items whose names StringUtil.containLetter matches
						// against the keyword.
						if(StringUtil.containLetter(video.getName(), keyword)) {
							playbacks.add(video);
						}
					}
				}
				return playbacks;
			}

			@Override
			protected void onPostExecute(List<Video> result) {
				if(!isCancelled()) {
					searchKey = keyword;
					mVideoList = result;
					notifyDataSetChanged();
				}
			}
		};
		task.execute();
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView tvLastPlayedTime;

		public ViewHolder(View root) {
			tvName = (TextView) root.findViewById(R.id.tv_title);
			tvLastPlayedTime = (TextView) root.findViewById(R.id.tv_content);
			root.setTag(this);
		}
	}
}
