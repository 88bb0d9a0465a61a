/*
 * Lets the user pick an address level by level from lists read through DBManager, and hands the
 * picks back to the caller through setResult. If started with the province flag, it steps from
 * province to city to area, and each pick loads the next level's list keyed by the previous pick's
 * code; the three chosen items are returned together. Otherwise it shows only the streets for the
 * passed area code and returns the one street chosen. curData holds the current level, and
 * onItemClick, onBackPressed and showData all switch on it.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ChooseAddressInfoAdapter;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.service.database.DBManager;

import java.util.List;

/**
 * 选择省份、城市、区域、街道。
 */
public class ChooseAddressInfoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /** 省份信息 */
    private final static int PROVINCE = 1;
    /** 城市信息 */
    private final static int CITY = 2;
    /** 区域信息 */
    private final static int AREA = 3;
    /** 街道信息 */
    private final static int STREET = 4;

    private TextView tvTitle;
    private ListView lvData;

    private ChooseAddressInfoAdapter adapter;

    /** 当前选择信息哪个层次的信息 */
    private int curData;

    /**
     * Each level's list is kept so that stepping back can show it again without another database
     * query.
     */
    private List<SpinnerItem> provinceList;
    private List<SpinnerItem> cityList;
    private List<SpinnerItem> areaList;
    private List<SpinnerItem> streetList;

    /** 已选中的省份 */
    private SpinnerItem provinceItem;
    /** 已选中的城市 */
    private SpinnerItem cityItem;
    /** 已选中的区域 */
    private SpinnerItem areaItem;
    /** 已选中的街道 */
    private SpinnerItem streetItem;
    /** 地区编号 */
    private String areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_addressinfo);

        // getIntentData must run first because showData switches on curData, and initView must
        // create the adapter before showData fills it.
        getIntentData();
        initView();
        showData();
    }

    private void getIntentData() {
        Intent intent = getIntent();

        // The key is read with this exact spelling, so the caller must use the same one; if the
        // extra is missing, the activity opens in street mode.
        boolean isChooseProvince = intent.getBooleanExtra("is_choose_povince", false);

        if (isChooseProvince) {
            curData = PROVINCE;
        } else {
            curData = STREET;
            // In street mode only this code is used, and provinceItem, cityItem and areaItem stay
            // null.
            areaCode = intent.getStringExtra("area_code");
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.choose_area);

        lvData = (ListView) findViewById(R.id.lv_data);
        adapter = new ChooseAddressInfoAdapter(this);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (curData == STREET) {
            streetItem = adapter.getItem(position);
            setResult(RESULT_OK, new Intent().putExtra("street_info", streetItem));
            finish();
        } else if (curData == AREA) {
            areaItem = adapter.getItem(position);

            Intent intent = new Intent();
            intent.putExtra("province_info", provinceItem);
            intent.putExtra("city_info", cityItem);
            intent.putExtra("area_info", areaItem);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (curData == PROVINCE) {
                provinceItem = adapter.getItem(position);
            } else {
                cityItem = adapter.getItem(position);
            }
            // This relies on PROVINCE, CITY and AREA being 1, 2 and 3: a province pick moves 1 to
            // 2 and loads that province's cities, and a city pick moves 2 to 3 and loads that
            // city's areas.
            curData++;
            showData();
        }
    }

    /**
     * The back icon goes through onBackPressed, so it steps up a level instead of always closing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Province is the top of the chain and street mode has only one level, so back from either
        // cancels; from AREA it returns to CITY, and from CITY to PROVINCE.
        if ((curData == PROVINCE) || (curData == STREET)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            curData--;
            showPreviousData();
        }
    }

    private void showPreviousData() {
        // Only PROVINCE and CITY can be reached by stepping back, so only those are handled; the
        // cached list is shown, and the old selection is replaced by the next click.
        switch (curData) {
            case PROVINCE:
                adapter.setData(provinceList);
                break;
            case CITY:
                adapter.setData(cityList);
                break;
        }
    }

    private void showData() {
        switch (curData) {
            case PROVINCE:
                provinceList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.PROVINCE, null);

                adapter.setData(provinceList);

                break;
            case CITY:
                // provinceItem is always set by onItemClick before curData can reach CITY, and
                // cityItem before AREA.
                cityList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.CITY,
                        provinceItem.getCode());

                adapter.setData(cityList);

                break;
            case AREA:
                areaList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.AREA,
                        cityItem.getCode());

                adapter.setData(areaList);

                break;
            case STREET:
                streetList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.STREET, areaCode);

                adapter.setData(streetList);

                break;
        }
    }
}
