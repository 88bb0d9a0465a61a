/*
 * Shows the notices the user has received in a list and lets the user open or delete them. setData
 * starts the fetch behind a progress dialog, and onRequestComplete handles every server reply by
 * request code: it fills msgList and the adapter, records a confirmed mark-as-read, or removes a
 * deleted entry. Tapping an unread row sends a mark-as-read request and opens the detail screen;
 * the row is only redrawn as read in onResume, using changeStatusIndex and hasChangeMsgStatus set
 * in between. The swipe-menu callback and the long-press popup both end in deleteOAMsg, which
 * records the index that the delete reply later removes.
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

/**
 *
 * 收到的通知
 */
public class ReceivedOAFragment extends Fragment implements HttpUtil.IRequestCallBack,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SwipeMenuListView.OnMenuItemClickListener, SwipeMenuCreator {

    /**
     * 侧滑菜单文字大小
     */
    private static final int SWIPE_MENU_TEXT_SIZE = 16;
    /**
     * Used for dialogs, toasts, service calls and broadcasts; the one-argument constructor sets it
     * and onAttach sets it again.
     */
    private Context mContext;

    private ProgressDialog mDialog;

    private ListView lvReceivedMsgs;
    /**
     * Null until the first non-empty load reply; positions from the list callbacks index straight
     * into it.
     */
    private List<OAMessage> msgList;
    private OAMessageAdapter adapter;
    /**
     * Set after a successful load so that setData(false) does not fetch again.
     */
    private boolean isLoaded;
    private DeletePopupMenu popupMenu;
    /**
     * Position of the unread notice whose mark-as-read request was sent; it goes back to -1 once
     * onResume applies it.
     */
    private int changeStatusIndex = -1;
    /**
     * Position of the notice whose delete request is outstanding, read when the delete reply
     * arrives.
     */
    private int deleteMsgIndex;
    /**
     * Set when the server confirms a mark-as-read, and consumed once in onResume.
     */
    private boolean hasChangeMsgStatus;


    public ReceivedOAFragment() {

    }

    public ReceivedOAFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(Context context) { // 系统重建时用无参构造，从这里取得上下文
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d("ReceivedOAFragment/ onCreateView");
        View view = inflater.inflate(R.layout.fragment_received_oa, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is applied here, after returning from the detail screen the tap opened;
        // status 1 replaces the 0 that onItemClick treats as unread.
        if(hasChangeMsgStatus){
            hasChangeMsgStatus = false;
            msgList.get(changeStatusIndex).setStatus(1);
            changeStatusIndex = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: after a successful load, setData(false) does nothing, while setData(true) always
     * shows the dialog and fetches again.
     */
    public void setData(boolean refresh){
        if(!isLoaded || refresh){
            showProgessDialog();
            SchoolService.getReceivedOAMessage(mContext, this);
        }
    }

    // 显示进度条
    private void showProgessDialog(){
        // The dialog is created once and reused for every request.
        if(mDialog == null){
            mDialog = new ProgressDialog(mContext);
        }
        mDialog.show();
    }
    // 取消进度条
    private void dismissProgessDialog(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    /**
     * The adapter starts empty and gets its data from the load reply.
     */
    private void initView(View view) {
        lvReceivedMsgs = (ListView) view.findViewById(R.id.lv_oa_message);
        adapter = new OAMessageAdapter(mContext);
        lvReceivedMsgs.setAdapter(adapter);
        lvReceivedMsgs.setOnItemClickListener(this);
        lvReceivedMsgs.setOnItemLongClickListener(this);
    }

    @Override
    public void onRequestComplete(int requestCode, String response) {
        // Runs for every reply, including mark-as-read, which never showed the dialog.
        dismissProgessDialog();
        // Every branch reads the "msg" field, which is empty when the field is absent.
        String msg = JSONUtils.getString(response, "msg", "");
        switch(requestCode) {
            case 3085:
                if(!TextUtils.isEmpty(msg)) {
                    msgList = OAMessage.parseReceivedOAMessage(msg);
                    adapter.setData(msgList);
                    isLoaded = true;
                } else {
                    ToastUtil.showShort(mContext, R.string.get_received_oa_message_failed);
                }
                break;
            case 3082:
                if(!TextUtils.isEmpty(msg) && msg.equals("success")) {
                    LogUtil.d("oa message add reader success");
                    // Other components are told that the unread count changed, with msgtype 4.
                    hasChangeMsgStatus = true;
                    Intent intent = new Intent("action_umeng_push_msg_unread_count_change");
                    intent.putExtra("msgtype", 4);
                    mContext.sendBroadcast(intent);
                } else {
                    LogUtil.d("oa message add reader failed");
                }
                break;
            case 3083:
                if(!TextUtils.isEmpty(msg) && msg.equals("success")) {
                    ToastUtil.showShort(mContext, R.string.delete_oa_message_success);
                    // Removes the entry at the index deleteOAMsg recorded before the request went
                    // out.
                    msgList.remove(deleteMsgIndex);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(mContext, R.string.delete_oa_message_failed);
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void create(SwipeMenu menu) {
        switch(menu.getViewType()){
            case 1:
                createMenu(menu);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single red delete item, 90dp wide, with white 16sp text.
     */
    private void createMenu(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                mContext);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3A,
                0x30)));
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
     * The index is stored before the request because the reply carries only a status string.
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
        OAMessage msg = msgList.get(position);
        // Only unread (status 0) notices send a read request, but the detail screen opens either
        // way. The extra needs OAMessage to be Serializable or Parcelable.
        if(msg.getStatus() == 0) {
            changeStatusIndex = position;
            SchoolService.oaMessageAddReader(msg.getSchoolOfficeCode(), mContext, this);
        }
        Intent intent = new Intent(getActivity(), OAMessageDetailActivity.class);
        intent.putExtra("extra_message", msg);
        startActivity(intent);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Returns true even when deletion is not allowed, so a long press never also counts as a
        // click.
        if(allowDelete(position)) {
            if(popupMenu == null) {
                // The popup is built once, sized from the height of the first row that was
                // long-pressed.
                popupMenu = new DeletePopupMenu(mContext, ScreenUtils.dip2px(mContext, 90), view.getHeight());
            }
            // 每次长按都更新监听，删除当前长按的条目
            popupMenu.setItemOnClickListener(new DeletePopupMenu.popupMenuItemOnClickListener() {

                @Override
                public void onItemClick() {
                    deleteOAMsg(position);
                }
            });
            popupMenu.show(view);
        }
        return true;
    }

    /**
     * 园长可以删除
     * 老师可以删除自己发布的通知
     */
    private boolean allowDelete(int position) {
        // A user who is neither an admin nor a teacher always gets false.
        if(UserInfo.getInstance().isAdmin()) {
            return true;
        } else {
            OAMessage msg = msgList.get(position);
            return UserInfo.getInstance().isTeacher() &&
                    msg.getSenderOpenID().equals(UserInfo.getInstance().getOpenID());
        }
    }

}
