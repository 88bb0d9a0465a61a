/*
 * Shows the weekdays in a list, and a tap opens WeekdayRecipesActivity with that day's code and
 * the adapter's item for the row. Codes come from the weekday_code string array and are matched to
 * rows by position, so the array must be in the same order as the adapter's rows.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ChooseWeekdayAdapter;

/**
 * 选择星期。
 */
public class ChooseWeekdayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView tvTitle;
    private ListView lvWeekdays;

    private ChooseWeekdayAdapter adapter;

    private String[] weekdayCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_weekday);

        initView();
        // This is loaded right after the listener is set, still inside onCreate, so it is ready
        // before any click can arrive.
        weekdayCode = getResources().getStringArray(R.array.weekday_code);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvWeekdays = (ListView) findViewById(R.id.lv_weekdays);

        tvTitle.setText(R.string.choose_weekday);

        adapter = new ChooseWeekdayAdapter(this);
        lvWeekdays.setAdapter(adapter);
        lvWeekdays.setOnItemClickListener(this);
    }

    /**
     * The back icon just closes the screen, with no result.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WeekdayRecipesActivity.class);
        // The same position indexes both sources, so tapping row 0 sends weekdayCode[0] together
        // with adapter item 0.
        intent.putExtra("extra_week_day_code", weekdayCode[position]);
        intent.putExtra("extra_week_day", adapter.getItem(position));
        startActivity(intent);
    }
}
