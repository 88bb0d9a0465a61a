/*
 * Lists OA messages given through setData. Each row shows the sender avatar, subject, receiver
 * names, a formatted send time and an unread marker. The adapter reports zero rows until a list is
 * set. getItemViewType separates messages sent by the current user, or all messages when the user
 * is an admin, from the rest.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.OAMessage;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.TimestampTool;

import java.util.List;

public class OAMessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<OAMessage> msgList;

	public OAMessageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getItemViewType(int position) {
		OAMessage oa = getItem(position);
		// 管理员或本人发送的消息返回1，其余返回0
		if (UserInfo.getInstance().isAdmin()
				|| oa.getSenderOpenID().equals(UserInfo.getInstance().getOpenID())) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		return msgList != null ? msgList.size() : 0;
	}

	@Override
	public OAMessage getItem(int position) {
		return msgList != null ? msgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OAMessage oa = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = View.inflate(mContext, R.layout.lv_oa_message_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = oa.getSenderHeadUri();
		// For an empty or "NULL" URL, the Glide.clear call cancels any load still pending on the
		// recycled view before the default head is set, so an older request cannot replace it
		// later.
		if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("NULL")) {
			Glide.clear(holder.ivHeader);
			holder.ivHeader.setImageResource(R.drawable.default_head);
		} else {
			Glide.with(mContext).load(url).into(holder.ivHeader);
		}

		holder.tvSubject.setText(oa.getTitle());
		holder.tvReceivers.setText(oa.getReceiverNames());
		holder.tvSendTime.setText(TimestampTool
				.formatLastMsgTime(oa.getSendTime(), mContext));

		// Status 0 shows the unread marker and any other value hides it.
		if (oa.getStatus() == 0) {
			holder.tvUnRead.setVisibility(View.VISIBLE);
		} else {
			holder.tvUnRead.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setData(List<OAMessage> messages) {
		// The caller's list object itself is kept, so later changes to it show after the next
		// notifyDataSetChanged.
		msgList = messages;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivHeader;
		private ImageView tvUnRead;
		private TextView tvSubject;
		private TextView tvReceivers;
		private TextView tvSendTime;

		public ViewHolder(View root) {
			ivHeader = (ImageView) root.findViewById(R.id.iv_header);
			tvUnRead = (ImageView) root.findViewById(R.id.tv_unread);
			tvSubject = (TextView) root.findViewById(R.id.tv_subject);
			tvReceivers = (TextView) root.findViewById(R.id.tv_receivers);
			tvSendTime = (TextView) root.findViewById(R.id.tv_send_time);

			root.setTag(this);
		}
	}
}
