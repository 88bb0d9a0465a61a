/*
 * Loads the OA messages the current user has sent, shows them in a list, opens a detail screen on
 * tap and deletes a message on swipe-menu or long-press popup. setData starts the fetch through
 * SchoolService with this fragment as the callback, and onRequestComplete fills msgList and the
 * adapter. Deletion goes from deleteOAMsg to the server and back to onRequestComplete, which
 * removes the row recorded in deleteMsgIndex. msgList stays null until a load succeeds, so the
 * click and delete handlers need a completed load first.
 */
package com.example.qzqcapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.OAMessageDetailActivity;
import com.example.qzqcapp.adapter.OAMessageAdapter;
import com.example.qzqcapp.customview.DeletePopupMenu;
import com.example.qzqcapp.model.OAMessage;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ScreenUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.List;

public class SentOAFragment extends Fragment implements HttpUtil.IRequestCallBack,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {

	private static final int SWIPE_MENU_TEXT_SIZE = 16;

	private Context mContext;
	private ListView lvSentMsgs;
	private OAMessageAdapter adapter;
	private List<OAMessage> msgList;
	private DeletePopupMenu popupMenu;
	private ProgressDialog mDialog;
	/**
	 * Position recorded by deleteOAMsg and read back by the delete-success branch, because the
	 * server response carries no position.
	 */
	private int deleteMsgIndex;
	/**
	 * Read when the popup's item is clicked, so the shared popup acts on the latest long-press
	 * rather than the first one.
	 */
	private int longClickPosition;
	/**
	 * Set only on a successful list load, so a failed or empty load is retried by the next
	 * setData(false).
	 */
	private boolean isLoaded;

	public SentOAFragment() {
	}

	public SentOAFragment(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void onAttach(Context context) { // 系统重建时用无参构造，从这里取得上下文
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d("SentOAFragment/ onCreateView");

		View view = inflater.inflate(R.layout.fragment_received_oa, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * A request is sent when refresh is true, or on the first call for an admin or teacher; for
	 * example refresh false after a successful load sends nothing, and a non-teacher, non-admin
	 * user never loads without refresh.
	 */
	public void setData(boolean refresh) {
		if (refresh
				|| (!isLoaded && (UserInfo.getInstance().isAdmin() || UserInfo
						.getInstance().isTeacher()))) {
			showProgessDialog();
			SchoolService.getSentOAMessage(mContext, this);
		}
	}

	private void showProgessDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
		}
		mDialog.show();
	}

	private void dismissProgessDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Reuses the received-messages layout, and the adapter starts empty until onRequestComplete
	 * hands it msgList.
	 */
	private void initView(View view) {
		lvSentMsgs = (ListView) view.findViewById(R.id.lv_oa_message);
		adapter = new OAMessageAdapter(mContext);

		lvSentMsgs.setAdapter(adapter);
		lvSentMsgs.setOnItemClickListener(this);
		lvSentMsgs.setOnItemLongClickListener(this);

	}

	@Override
	public void onRequestComplete(int requestCode, String resultJsonStr) {
		// Dismissed before parsing so the dialog closes on success and failure alike.
		dismissProgessDialog();
		// A missing "msg" field yields "", which each case below treats as failure.
		String result = JSONUtils.getString(resultJsonStr, "msg", "");
		switch (requestCode) {
		// Parses the message list, replaces the adapter data and marks the fragment loaded.
		case 3084:
			if (!TextUtils.isEmpty(result)) {
				msgList = OAMessage.parseSentOAMessage(result);
				adapter.setData(msgList);
				isLoaded = true;
			} else {
				ToastUtil.showShort(mContext, R.string.get_sent_oa_message_failed);
			}
			break;
		case 3083:
			// Only the exact text "success" counts; any other non-empty text shows the failure
			// toast and keeps the row.
			if (!TextUtils.isEmpty(result) && result.equals("success")) {
				ToastUtil.showShort(mContext, R.string.delete_oa_message_success);
				// Removes from the same list object the adapter was given, so notifyDataSetChanged
				// shows the change without calling setData again.
				msgList.remove(deleteMsgIndex);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShort(mContext, R.string.delete_oa_message_failed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void create(SwipeMenu menu) {
		// Only rows of view type 1 get the delete item; other view types get an empty menu.
		switch (menu.getViewType()) {
		case 1:
			createMenu(menu);
			break;
		}
	}

	private void createMenu(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3A, 0x30)));
		deleteItem.setWidth(ScreenUtils.dip2px(mContext, 90));
		deleteItem.setTitleColor(Color.WHITE);
		deleteItem.setTitleSize(SWIPE_MENU_TEXT_SIZE);
		deleteItem.setTitle(R.string.delete);
		menu.addMenuItem(deleteItem);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		deleteOAMsg(position);
		return false;
	}

	/**
	 * Sends the message's school office code to the server; the local row is removed only after
	 * the success response arrives.
	 */
	private void deleteOAMsg(int position) {
		OAMessage msg = msgList.get(position);
		deleteMsgIndex = position;
		showProgessDialog();
		SchoolService.deleteOAMessage(msg.getSchoolOfficeCode(), mContext, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), OAMessageDetailActivity.class);
		// Passes the whole OAMessage object as the extra, so OAMessage must be serializable or
		// parcelable for Intent.putExtra.
		intent.putExtra("extra_message", msgList.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// the popup is reused, so it deletes the most recently long-clicked item
		longClickPosition = position;
		if (popupMenu == null) {
			popupMenu = new DeletePopupMenu(mContext,
					ScreenUtils.dip2px(mContext, 90), view.getHeight());
			popupMenu
					.setItemOnClickListener(new DeletePopupMenu.popupMenuItemOnClickListener() {

						@Override
						public void onItemClick() {
							deleteOAMsg(longClickPosition);
						}
					});
		}

		popupMenu.show(view);
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

}
