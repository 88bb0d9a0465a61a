/*
 * Shows who read an OA message and when, with one centered, single-line TextView per OAMsgReader.
 * Rows are built in code rather than inflated, and they share one MATCH_PARENT layout params
 * object. A recycled row is reused directly as its TextView. Each row's text comes from the
 * reader_info string resource, filled with the reader's name and a time formatted by
 * TimestampTool.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.OAMsgReader;
import com.example.qzqcapp.util.TimestampTool;

import java.util.List;

public class OAMessageReaderAdapter extends BaseAdapter {
	private Context mContext;
	private List<OAMsgReader> readerList;
	private AbsListView.LayoutParams params;
	
	/**
	 * The list is fixed at construction, and there is no setter; a null list gives zero rows.
	 */
	public OAMessageReaderAdapter(Context context, List<OAMsgReader> readers) {
		mContext = context;
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		readerList = readers;
	}

	@Override
	public int getCount() {
		return readerList != null ? readerList.size() : 0;
	}

	@Override
	public OAMsgReader getItem(int position) {
		return readerList != null ? readerList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvContent = null;
		if (convertView == null) {
			tvContent = new TextView(mContext);
			tvContent.setLayoutParams(params);
			tvContent.setGravity(Gravity.CENTER);
			tvContent.setSingleLine(true);
			// Long text is cut at the end with an ellipsis, so each row stays on one line.
			tvContent.setEllipsize(TextUtils.TruncateAt.END);
			convertView = tvContent;
		} else {
			tvContent = (TextView) convertView;
		}
		
		OAMsgReader data = getItem(position);
		String content = mContext.getString(R.string.reader_info, data.getReaderName(), TimestampTool.formatLastMsgTime(data.getReadTime(), mContext));
		tvContent.setText(content);
		
		return convertView;
	}
}
