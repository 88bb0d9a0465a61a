/*
 * Builds the rows of a profile list whose labels come from one of two string arrays, picked once
 * in the constructor: one for admins and teachers, another for everyone else. getView compares
 * each label with known string resources and fills the row from the UserInfo singleton. The head
 * row gets an avatar image; nickname, real name, relation, school and gender rows get a text
 * value; any other label shows only its title. Values are read each time a row is bound, so rows
 * rebuilt after UserInfo changes show the new data.
 */
package com.example.qzqcapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.CircleImageView;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.FileUtil;

import java.io.IOException;

public class MyInfoAdapter extends BaseAdapter {
	private Context mContext;
	private String[] infoArray;
	private LayoutInflater inflater;

	public MyInfoAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The role is checked only here, so a role change needs a new adapter to get the other row
		// set.
		if (UserInfo.getInstance().isAdmin()
				|| UserInfo.getInstance().isTeacher()) {
			infoArray = mContext.getResources().getStringArray(
					R.array.myinfo_list_items_admin_teacher);
		} else {
			infoArray = mContext.getResources().getStringArray(
					R.array.myinfo_list_items_student);
		}

	}

	@Override
	public int getCount() {
		return infoArray.length;
	}

	@Override
	public String getItem(int position) {
		return infoArray[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_my_info_item, null);
			holder.head = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tip = (TextView) convertView.findViewById(R.id.tv_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(infoArray[position]);

		// Rows are recognised by comparing their label with localized strings, so the array
		// entries must match these resources exactly.
		if (item.equals(mContext.getString(R.string.my_head))) {
			try {
				// Loads the downloaded head file through BitmapCache.revitionImageSize with 256.
				// An IOException falls back to the default head image.
				Bitmap bitmap = BitmapCache.revitionImageSize(FileUtil
						.getDownloadHeadFile().getAbsolutePath(), 256);
				holder.head.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				holder.head.setImageResource(R.drawable.default_head);
			}

			// Every branch sets both visibilities because a recycled row may still carry the state
			// of a different row kind.
			holder.head.setVisibility(View.VISIBLE);
			holder.tip.setVisibility(View.GONE);
		} else if (item.equals(mContext.getString(R.string.my_nickname))) {
			holder.head.setVisibility(View.GONE);
			holder.tip.setVisibility(View.VISIBLE);
			// The literal "NULL", in any letter case, is treated like an empty value: the text is
			// cleared and the nickname hint shows instead.
			if (TextUtils.isEmpty(UserInfo.getInstance().getNickName())
					|| UserInfo.getInstance().getNickName()
							.equalsIgnoreCase("NULL")) {
				holder.tip.setText("");
				holder.tip.setHint(R.string.hint_nick_name);
			} else {
				holder.tip.setText(UserInfo.getInstance().getNickName());
			}
		} else if (item.equals(mContext.getString(R.string.my_realname))) {
			holder.head.setVisibility(View.GONE);
			holder.tip.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(UserInfo.getInstance().getRealName())
					|| UserInfo.getInstance().getRealName()
							.equalsIgnoreCase("NULL")) {
				holder.tip.setText("");
			} else {
				holder.tip.setText(UserInfo.getInstance().getRealName());
			}
		} else if (item.equals(mContext.getString(R.string.relation))) {
			holder.head.setVisibility(View.GONE);
			holder.tip.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(UserInfo.getInstance().getRelationName())) {
				holder.tip.setText(UserInfo.getInstance().getRelationName());
			} else {
				holder.tip.setText("");
			}

		} else if (item.equals(mContext.getString(R.string.my_school))) {
			holder.head.setVisibility(View.GONE);
			holder.tip.setVisibility(View.VISIBLE);
			String schoolName = UserInfo.getInstance().getChildSchoolName();
			if (TextUtils.isEmpty(schoolName)
					|| schoolName.equalsIgnoreCase("NULL")) {
				// With no school name, identity 0 shows the not-bound tip and -1 shows the
				// under-review tip. Any other identity shows nothing.
				if (UserInfo.getInstance().getIdentity() == 0) {
					holder.tip.setText(R.string.tip_not_bind_school);
				} else if (UserInfo.getInstance().getIdentity() == -1) {
					holder.tip.setText(R.string.tip_bind_school_during_audit);
				} else {
					holder.tip.setText("");
				}
			} else {
				holder.tip.setText(schoolName);
			}
		} else if(item.equals(mContext.getString(R.string.child_sex))) {
			holder.head.setVisibility(View.GONE);
			holder.tip.setVisibility(View.VISIBLE);
			// A true getUserGender maps to female and false maps to male.
			holder.tip.setText(UserInfo.getInstance().getUserGender() ? R.string.female :R.string.male);
		} else {
			// A label with no matching branch shows only its title, with neither avatar nor tip.
			holder.head.setVisibility(View.GONE);
			holder.tip.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {
		public CircleImageView head;
		public TextView title;
		public TextView tip;
	}
}
