/*
 * Lists the students of the class code passed in the intent, filters them from the search box, and
 * opens the record screen for the module chosen earlier. onCreate reads the extras first because
 * the request uses classCode, then binds the views and starts SchoolService's student query.
 * onRequestComplete fills the adapter for request code 3062. onItemClick maps HANDCRAFT,
 * GROWTH_RECORD or HEALTH_RECORD to its screen and passes on the tapped student's code.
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
import com.example.qzqcapp.adapter.StudentAdapter;
import com.example.qzqcapp.fragment.SchoolFragment;
import com.example.qzqcapp.model.Student;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

/**
 * 选择学生。
 */
public class ChooseStudentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, HttpUtil.IRequestCallBack, TextWatcher {
    private TextView tvTitle;
    private ListView lvStudents;
    private TextView tvListViewEmptyTip;
    private EditText etSearch;
    private ImageView ivSearch;
    private ImageView ivClear;

    private StudentAdapter adapter;

    /**
     * Read from "extra_class_code"; it is null if the caller omitted it, and is then sent to the
     * request as is.
     */
    private String classCode;
    /**
     * Falls back to HANDCRAFT when no module extra is given.
     */
    private int module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_student);

        // Must run before the request below, which reads classCode.
        getIntentData();
        initView();
        showProgressDialog();

        SchoolService.getStudentsByClassCode(classCode, this, this);
    }

    private void getIntentData() {
        classCode = getIntent().getStringExtra("extra_class_code");
        module = getIntent().getIntExtra("extra_module", SchoolFragment.HANDCRAFT);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvStudents = (ListView) findViewById(R.id.lv_students);
        tvListViewEmptyTip = (TextView) findViewById(R.id.tv_list_empty_tip);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        etSearch.addTextChangedListener(this);

        tvTitle.setText(R.string.choose_student_tip);

        adapter = new StudentAdapter(this);
        lvStudents.setAdapter(adapter);
        lvStudents.setOnItemClickListener(this);
        // ListView shows this tip whenever the adapter is empty, including while the request is
        // pending.
        lvStudents.setEmptyView(tvListViewEmptyTip);
    }

    @Override
    public void onRequestComplete(int requestCode, String response) {
        // Closed for any response, before the request code is checked.
        dismissProgressDialog();

        // The student data is the "msg" field; an empty or missing msg shows a failure toast.
        String result = JSONUtils.getString(response, "msg", "");
        if (requestCode == 3062) {
            if (!TextUtils.isEmpty(result)) {
                adapter.setData(Student.parseResult(result));
            } else {
                ToastUtil.showShort(this, R.string.load_students_failed);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        String studentCode = adapter.getItem(position).getStudentCode();
        // Only the three student-level modules that ChooseClassActivity routes here have cases.
        switch (module) {
            case SchoolFragment.HANDCRAFT:
                intent.setClass(this, HandcraftActivity.class);
                break;
            case SchoolFragment.GROWTH_RECORD:
                intent.setClass(this, GrowthRecordActivity.class);
                break;
            case SchoolFragment.HEALTH_RECORD:
                intent.setClass(this, HealthRecordActivity.class);
                break;
        }
        // Added after the switch, so the chosen screen always receives the student code.
        intent.putExtra("extra_student_code", studentCode);
        startActivity(intent);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                // setText("") also fires onTextChanged, which repeats the icon swap and resets the
                // filter.
                etSearch.setText("");
                ivClear.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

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

        // Called on every change, including the empty string after clearing, with the whole
        // current text.
        adapter.searchStudent(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
