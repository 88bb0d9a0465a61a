/*
 * Shows the classes of the school whose code is stored in preferences under "childschoolcode",
 * lets the user filter them by typing, and forwards the tapped class to the screen for the module
 * that opened this one. onCreate binds the views and list adapter, reads the module from the
 * intent, then asks SchoolService for the classes with this activity as the callback.
 * onRequestComplete fills the adapter when request code 3030 answers. The search box drives both
 * the clear/search icon swap and the adapter filter, and onItemClick turns the chosen class code
 * and the module into the next Intent.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ClassAdapter;
import com.example.qzqcapp.fragment.SchoolFragment;
import com.example.qzqcapp.model.Classes;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

/**
 * 选择班级。
 */
public class ChooseClassActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, HttpUtil.IRequestCallBack, TextWatcher {
    private TextView tvTitle;
    private ListView lvClasses;
    private TextView tvListViewEmptyTip;
    private EditText etSearch;
    private ImageView ivSearch;
    private ImageView ivClear;

    /**
     * Filled only in onRequestComplete and filtered by searchClass; onItemClick reads the tapped
     * class from it by position.
     */
    private ClassAdapter adapter;

    /**
     * SchoolFragment module constant that decides which activity onItemClick opens.
     */
    private int module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);

        // initView comes first because the response to getClasses writes into the adapter created
        // there.
        initView();
        getIntentData();
        getClasses();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvClasses = (ListView) findViewById(R.id.lv_classes);
        tvListViewEmptyTip = (TextView) findViewById(R.id.tv_list_empty_tip);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        etSearch.addTextChangedListener(this);

        tvTitle.setText(R.string.choose_class_tip);

        adapter = new ClassAdapter(this);
        lvClasses.setAdapter(adapter);
        lvClasses.setOnItemClickListener(this);
        // ListView shows this tip while the adapter has no rows, for example before the class list
        // arrives.
        lvClasses.setEmptyView(tvListViewEmptyTip);
    }

    private void getIntentData() {
        // Falls back to CLASS_INFORM when the caller passes no module.
        module = getIntent().getIntExtra("extra_module", SchoolFragment.CLASS_INFORM);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        String classCode = adapter.getItem(position).getClassCode();
        // Each module maps to one screen. The three student-level modules go through
        // ChooseStudentActivity first and pass the module on so that screen can pick the final
        // destination.
        switch (module) {
            case SchoolFragment.CLASS_INFORM:
                intent.setClass(this, InformActivity.class);
                // Tells InformActivity that it is showing a class's notices.
                intent.putExtra("extra_is_class_inform", true);
                break;
            case SchoolFragment.TIME_TABLE:
                intent.setClass(this, TimeTableActivity.class);
                break;
            case SchoolFragment.ASSIGNMENT:
                intent.setClass(this, AssignmentActivity.class);
                break;
            case SchoolFragment.CLASS_CIRCLE:
                intent.setClass(this, CircleActivity.class);
                break;
            case SchoolFragment.CLASS_ALBUM:
                intent.setClass(this, ClassAlbumActivity.class);
                break;
            case SchoolFragment.HANDCRAFT:
            case SchoolFragment.GROWTH_RECORD:
            case SchoolFragment.HEALTH_RECORD:
                intent.setClass(this, ChooseStudentActivity.class);
                intent.putExtra("extra_module", module);
                break;
        }
        // Runs after the switch whatever branch was taken, so every target receives the class
        // code.
        intent.putExtra("extra_class_code", classCode);
        startActivity(intent);
    }

    /**
     * 根据学校编号获取班级列表。
     */
    private void getClasses() {
        showProgressDialog();

        // If no school code is stored, the empty default is sent to the request as is.
        String schoolCode = (String) SPUtils.get("userdata", context, "childschoolcode", "");

        SchoolService.getClassesBySchoolCode(schoolCode, this);
    }

    @Override
    public void onRequestComplete(int requestCode, String response) {
        // Closed before the request code is checked, so any response ends the progress dialog.
        dismissProgressDialog();

        // The class data is the "msg" field of the JSON response. An empty or missing msg counts
        // as a failed load and shows a toast instead.
        String result = JSONUtils.getString(response, "msg", "");
        if (requestCode == 3030) {
            if (!TextUtils.isEmpty(result)) {
                adapter.setData(Classes.parseResult(result));
            } else {
                ToastUtil.showShort(this, R.string.load_classes_failed);
            }
        }
    }

    /**
     * setText("") below also fires onTextChanged, which swaps the icons again and resets the
     * adapter filter to the empty string.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only while there is text; the search icon shows otherwise.
        if (!TextUtils.isEmpty(s)) {
            ivClear.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.GONE);
            ivSearch.setVisibility(View.VISIBLE);
        }

        // Runs on every edit, including the empty string after clearing, and passes the whole
        // current text to the adapter as the filter.
        adapter.searchClass(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
