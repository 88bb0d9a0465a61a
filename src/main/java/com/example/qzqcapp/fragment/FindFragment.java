/*
 * Builds the Discover screen: a fixed list of four entries that open other screens, one of which
 * starts a QR scan used for school sign-in. Each list row is a map with "icon" and "title" keys,
 * and the row position picks the screen to open. The scan result comes back through
 * onActivityResult and goes to signIn. signIn checks the scanned class code against the child's
 * stored class code before it sends a sign-in request with tag 3063. The reply arrives in
 * onRequestComplete, which closes the progress dialog and shows a toast chosen from the reply's
 * "msg" value.
 */
package com.example.qzqcapp.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.HotQuestionAnswerActivity;
import com.example.qzqcapp.activity.OnLineStoreActivity;
import com.example.qzqcapp.activity.PerfectMotherActivity;
import com.example.qzqcapp.model.AttendanceType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zxing.CaptureActivity;

/**
 * 发现界面
 *
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created only in signIn when a sign-in request is sent, and cancelled in onRequestComplete
     * when the reply arrives.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("FindFragment/ onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_find, container, false);
        init(rootView);
        return rootView;
    }

    private void init(View view) {
        ListView lvTop = (ListView) view.findViewById(R.id.lv_top);
        String[] from = { "icon", "title" };
        int[] to = { R.id.iv_icon, R.id.tv_title };
        // The from/to arrays pair up by index: the "icon" value goes into iv_icon and the "title"
        // value goes into tv_title of each row.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), getData(), R.layout.fragment_find_lv_item, from, to);
        lvTop.setAdapter(adapter);
        lvTop.setOnItemClickListener(this);
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();

        String[] titles = getActivity().getResources().getStringArray(R.array.fragment_find_content);
        // Titles and icons are matched by index, so the fragment_find_content array must have at
        // most four entries or icons[i] throws. Their order must also match the positions handled
        // in onItemClick.
        int[] icons = { R.drawable.find_0, R.drawable.find_3, R.drawable.find_4, R.drawable.find_7 };

        // One map per title: the row count comes from the string array, not from the icon array.
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", titles[i]);
            map.put("icon", icons[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position is the row index from getData, so 0 to 3 follow the string-array order. Any
        // other position starts the Intent without a target class.
        switch (position) {
            case 0: // 热点问答
                intent.setClass(getActivity(), HotQuestionAnswerActivity.class);
                break;
            case 1: // 在线商城
                intent.setClass(getActivity(), OnLineStoreActivity.class);
                break;
            case 2: // 扫码签到
                intent.setClass(getActivity(), CaptureActivity.class);
                // The scanner is started for a result and returns early, so the startActivity call
                // below is skipped for this row.
                startActivityForResult(intent, 100);
                return;
            case 3:
                intent.setClass(getActivity(), PerfectMotherActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * 处理扫码返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked, so any returned Intent is treated as a
        // scan and its "result" extra goes to signIn.
        if (data != null) {
            String result = data.getStringExtra("result");
            signIn(result);
        }
    }

    /**
     * 校园签到
     */
    private void signIn(String result) {
        // For example, a scan of {"classcode":"A1"} with "A1" stored under childclasscode sends
        // the request. A missing key gives null and fails the isEmpty check. A stored value of ""
        // never matches a non-empty code.
        String classCode = JSONUtils.getString(result, "classcode", null); // 被扫描到的二维码中的班级ID
        String schClass = (String) SPUtils.get("userdata", getActivity(), "childclasscode", ""); // 孩子所在班级的ID

        if (!TextUtils.isEmpty(classCode) && schClass.equals(classCode)) { // 二维码中的班级与孩子所在班级一致
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.show();

            // The tag 3063 passed here comes back in onRequestComplete and selects the sign-in
            // branch. Passing this makes this fragment receive the reply.
            SchoolService.schoolSignIn(3063, getActivity(), AttendanceType.QR_CODE_SIGN, "", this);
        } else {
            ToastUtil.showShort(getActivity(), R.string.scan_qr_code_failed);
        }
    }

    @Override
    protected void loadUrl() {

    }

    @Override
    public void onRequestComplete(int tag, String result) {
        // A reply with no "msg" key gives "", which falls into the failure toast below.
        String msg = JSONUtils.getString(result, "msg", "");
        mProgressDialog.cancel();
        switch (tag) {
            case 3063:

                // Codes are checked in order: empty or "error" means failure, then "0", "2" and
                // "3" each have their own message. Any other value, for example "1", shows the
                // success toast.
                if (TextUtils.isEmpty(msg) || msg.equals("error")) {
                    ToastUtil.showShort(getActivity(), R.string.school_sign_in_failed);

                } else if (msg.equals("0")) { // 不在考勤表
                    ToastUtil.showShort(getActivity(), R.string.not_in_attendance_table);

                } else if (msg.equals("2")) {
                    ToastUtil.showShort(getActivity(), R.string.school_signed_in);

                } else if (msg.equals("3")) { // 今日请假
                    ToastUtil.showShort(getActivity(), R.string.school_sign_in_failed_today_leave);

                } else {
                    ToastUtil.showShort(getActivity(), R.string.school_sign_in_success);
                }

            default:
                break;
        }
    }
}
