/*
 * Shows a user's attendance records in a list and lets them sign in, sign out or ask for leave
 * from a popup menu. On creation the view is built and the records are requested with a progress
 * dialog up. Every server reply comes back through onRequestComplete, which hides the dialog,
 * reads the reply's msg field and, by request code, either shows a toast or refills the adapter. A
 * successful sign-in or sign-out requests the records again, so the list picks up the new entry.
 * The popup's item order must match the SIGN_IN, SIGN_OUT and ASK_FOR_LEAVE constants.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MyAttendanceAdapter;
import com.example.qzqcapp.customview.PopupMenu;
import com.example.qzqcapp.model.ActionItem;
import com.example.qzqcapp.model.AttendanceInfo;
import com.example.qzqcapp.model.AttendanceType;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ScreenUtils;
import com.example.qzqcapp.util.ToastUtil;

/**
 * 宝贝接送、考勤记录
 */
public class BabyPickActivity extends BaseActivity implements PopupMenu.popupMenuItemOnClickListener,
        HttpUtil.IRequestCallBack {

    // 签到
    private static final int SIGN_IN = 0;
    // 签退
    private static final int SIGN_OUT = 1;
    // 请假
    private static final int ASK_FOR_LEAVE = 2;

    private TextView tvTitle;
    private ImageView ivMore;
    private ListView lvAttendance;
    private MyAttendanceAdapter adapter;

    /**
     * Built once in initView; the actions are added in the order that onItemClick maps by
     * position.
     */
    private PopupMenu popupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_pick);

        initView();

        // 获取签到记录
        showProgressDialog();
        // The activity is both context and callback, so the reply lands in onRequestComplete,
        // which also dismisses the dialog shown just above.
        SchoolService.getMyAttendanceData(this, this);
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        lvAttendance = (ListView) findViewById(R.id.lv_attendance);

        // One screen serves two kinds of user: students get the baby pick title, everyone else the
        // attendance title, and nothing else differs.
        if (UserInfo.getInstance().isStudent()) {
            tvTitle.setText(R.string.baby_pick);
        } else {
            tvTitle.setText(R.string.my_attendance);
        }
        ivMore.setVisibility(View.VISIBLE);

        // 签到菜单
        popupMenu = new PopupMenu(this, ScreenUtils.dip2px(this, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The order of these addAction calls fixes the positions passed to onItemClick: sign in is
        // 0, sign out 1, leave 2. Reordering them would swap the actions. The menu is 70dp wide,
        // converted to pixels.
        popupMenu.addAction(new ActionItem(null, getString(R.string.baby_pick_sign_in)));
        popupMenu.addAction(new ActionItem(null, getString(R.string.baby_pick_sign_out)));
        popupMenu.addAction(new ActionItem(null, getString(R.string.baby_pick_ask_for_leave)));
        popupMenu.setItemOnClickListener(this);

        adapter = new MyAttendanceAdapter(this);
        lvAttendance.setAdapter(adapter);
    }


    /**
     * Ids other than back and more fall through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  // 返回按钮
                finish();
                break;

            case R.id.iv_more:  // 更多
                popupMenu.show(v);
                break;
        }
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        switch (position) {
            case SIGN_IN:
                // The first argument is the request code that comes back to onRequestComplete.
                // Sign-in and sign-out use the same service call, with an empty extra string, and
                // differ only by this code.
                SchoolService.schoolSignIn(3063, this, AttendanceType.PHONE_SIGN, "", this);
                break;

            case SIGN_OUT:
                SchoolService.schoolSignIn(3068, this, AttendanceType.PHONE_SIGN, "", this);
                break;

            case ASK_FOR_LEAVE:
                // 请假
                startActivity(new Intent(this, AskForLeaveActivity.class));
                break;
        }
    }

    @Override
    public void onRequestComplete(int requestCode, String result) {
        // Read before the dialog is dismissed. A missing msg gives null, which TextUtils.isEmpty
        // treats as failure at the top of every branch below.
        String msg = JSONUtils.getString(result, "msg", null);
        dismissProgressDialog();

        switch (requestCode) {

            case 3063:     // 签到
                // Sign-in replies: empty or error fails, 0 means not in the attendance table, 2
                // already signed in, 3 on leave today. Any other value counts as success; for
                // example msg "1" reaches the else and reloads the list.
                if (TextUtils.isEmpty(msg) || msg.equals("error")) {
                    ToastUtil.showShort(this, R.string.school_sign_in_failed);
                } else if (msg.equals("0")) {
                    ToastUtil.showShort(this, R.string.not_in_attendance_table);
                } else if (msg.equals("2")) {
                    ToastUtil.showShort(this, R.string.school_signed_in);
                } else if (msg.equals("3")) {
                    ToastUtil.showShort(this, R.string.school_sign_in_failed_today_leave);
                } else {
                    ToastUtil.showShort(this, R.string.school_sign_in_success);
                    // The dialog is shown again because it was dismissed at the top of this
                    // method, and the reload's reply comes back through this same method.
                    showProgressDialog();
                    SchoolService.getMyAttendanceData(this, this);  // 重新加载签到记录
                }
                break;


            case 3068:    // 签退
                // Unlike sign-in, sign-out succeeds only on the literal msg success. A value
                // outside the listed ones, such as "4", matches no branch, so no toast shows and
                // the list is not reloaded.
                if (TextUtils.isEmpty(msg) || msg.equals("error")) {
                    ToastUtil.showShort(this, R.string.school_sign_out_failed);
                } else if (msg.equals("success")) {
                    ToastUtil.showShort(this, R.string.school_sign_out_success);
                    showProgressDialog();
                    SchoolService.getMyAttendanceData(this, this);
                } else if (msg.equals("0")) {
                    ToastUtil.showShort(this, R.string.not_in_attendance_table);
                } else if (msg.equals("1")) {
                    ToastUtil.showShort(this, R.string.school_signed_out);
                } else if (msg.equals("2")) {
                    ToastUtil.showShort(this, R.string.please_sign_out_pm);
                } else if (msg.equals("3")) {
                    ToastUtil.showShort(this, R.string.school_sign_out_failed_today_leave);
                }
                break;


            case 3066:      // 获取签到记录
                if (TextUtils.isEmpty(msg) || msg.equals("error")) {
                    ToastUtil.showShort(this, R.string.load_my_attendance_data_failed);
                } else if (msg.equals("0")) {
                    ToastUtil.showShort(this, R.string.not_in_attendance_table);
                } else {
                    // Any non-empty msg other than error or 0 is parsed and replaces the adapter's
                    // data.
                    adapter.setData(AttendanceInfo.parseResult2MyAttendanceData(msg));
                }
                break;

        }
    }
}
