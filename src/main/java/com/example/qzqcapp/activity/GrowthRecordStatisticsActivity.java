/*
 * Titles the growth-record statistics screen, reads no intent extras, and does not load any page
 * itself.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;

public class GrowthRecordStatisticsActivity extends BaseCordovaActivity {

    @Override
    protected void setTitle() {
        tvTitle.setText(R.string.growth_record_statistics);
    }

    @Override
    protected void getIntentExtra() {
    }

    @Override
    protected void loadUrl() {
    }
}
