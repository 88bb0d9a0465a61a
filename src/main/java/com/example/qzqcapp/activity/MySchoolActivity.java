/*
 * Shows the school the current user is bound to, read from the UserInfo singleton, and offers an
 * edit mode where cascading spinners (user type, province, city, area, street, school, class) pick
 * a new school to bind. onItemSelected drives the cascade: province, city and area choices load
 * the next level from the local DBManager, while street and school choices ask SchoolService for
 * schools or classes, whose replies arrive in onRequestComplete keyed by request code. The bind
 * button validates the selections, sends them through SchoolService.bindSchool, and on success
 * clears the stored binding, broadcasts, opens MyInfoActivity and finishes. Spinner adapters and
 * listeners are built only on the first entry into edit mode.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MySpinnerAdapter;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学校页面
 */
public class MySchoolActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, HttpUtil.IRequestCallBack {
	// 头部栏的标题
	private TextView tvTitle;
	// 头部栏的编辑按钮
	private TextView tvEdit;
	// 绑定学校按钮
	private Button btnBindSchool;
	// 用户姓名
	private TextView tvUserName;
	// 用户类型
	private TextView tvUserType;
	// 用户所在省份
	private TextView tvProvince;
	// 用户所在市
	private TextView tvCity;
	// 用户所在县
	private TextView tvArea;
	// 用户所在街道
	private TextView tvStreet;
	// 用户所在学校
	private TextView tvSchool;
	// 用户所在班级
	private TextView tvClass;

	/**
	 * Name typed in edit mode; it must be non-empty before binding and is sent trimmed.
	 */
	private EditText etUserName;

	// 用户类型下拉框
	private Spinner spUserType;
	private MySpinnerAdapter userTypeAdapter;
	private List<SpinnerItem> userTypeList;
	/**
	 * Last chosen user type; stays null until an entry with a non-empty code is selected.
	 */
	private SpinnerItem userTypeItem;

	// 省份下拉框
	private Spinner spProvince;
	private MySpinnerAdapter provinceAdapter;
	private List<SpinnerItem> provinceList;
	private String province;

	// 城市下拉框
	private Spinner spCity;
	private MySpinnerAdapter cityAdapter;
	private List<SpinnerItem> cityList;
	private String city;

	// 城区下拉框
	private Spinner spArea;
	private MySpinnerAdapter areaAdapter;
	private List<SpinnerItem> areaList;
	private String area;

	// 街道下拉框
	private Spinner spStreet;
	private MySpinnerAdapter streetAdapter;
	private List<SpinnerItem> streetList;
	private String street;

	// 学校下拉框
	private Spinner spSchool;
	private MySpinnerAdapter schoolAdapter;
	private List<SpinnerItem> schoolList;
	/**
	 * Chosen school; reset to null whenever a province, city, area or street changes, and required
	 * for binding.
	 */
	private SpinnerItem schoolItem;

	// 班级下拉框
	private Spinner spClass;
	private MySpinnerAdapter classAdapter;
	private List<SpinnerItem> classList;
	/**
	 * Chosen class; reset to null when the school or any region level changes.
	 */
	private SpinnerItem classItem;

	// 页面状态
	public enum status {
		NORMAL, EDIT
	}

	/**
	 * Decides whether back returns to the read-only view or leaves the screen.
	 */
	private status curStatus = status.NORMAL;
	/**
	 * Guards setEditData so adapters and listeners are created once; leaving and re-entering edit
	 * mode keeps the earlier spinner contents and selections.
	 */
	private boolean isFirst2EditStatus = true;

	// 是否允许重新绑定学校
	private boolean isAllowRebind;
	// 是否直接进入绑定学校状态
	private boolean toBindSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_school);
		// Views must be bound before getIntentData, because it touches tvEdit and may call
		// goToEditStatus, which changes view visibility.
		initView();
		getIntentData();
		setNormalData();
	}

	private void getIntentData() {
		// With this extra set, the screen opens straight in edit mode and back closes it instead
		// of returning to the read-only view.
		toBindSchool = getIntent().getBooleanExtra("extra_to_bind_school", false);
		if (toBindSchool) {
			goToEditStatus();
		} else {
			// Admins get no edit link, so they cannot rebind from the read-only view.
			if (!UserInfo.getInstance().isAdmin()){
				tvEdit.setVisibility(View.VISIBLE);
			}else{
				tvEdit.setVisibility(View.GONE);
			}
		}
	}

	private void initView() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvEdit = (TextView)findViewById(R.id.tv_edit);
		btnBindSchool = (Button)findViewById(R.id.btn_bind_school);
		tvUserName = (TextView)findViewById(R.id.tv_user_name);
		tvUserType = (TextView)findViewById(R.id.tv_user_type);
		tvProvince = (TextView)findViewById(R.id.tv_province);
		tvCity = (TextView)findViewById(R.id.tv_city);
		tvArea = (TextView)findViewById(R.id.tv_area);
		tvStreet = (TextView)findViewById(R.id.tv_street);
		tvSchool = (TextView)findViewById(R.id.tv_school);
		tvClass = (TextView)findViewById(R.id.tv_class);

		etUserName = (EditText)findViewById(R.id.et_user_name);

		spUserType = (Spinner)findViewById(R.id.sp_user_type);
		spProvince = (Spinner)findViewById(R.id.sp_province);
		spCity = (Spinner)findViewById(R.id.sp_city);
		spArea = (Spinner)findViewById(R.id.sp_area);
		spStreet = (Spinner)findViewById(R.id.sp_street);
		spSchool = (Spinner)findViewById(R.id.sp_school);
		spClass = (Spinner)findViewById(R.id.sp_class);

		// 设置标题
		tvTitle.setText(R.string.my_school);
	}

	/**
	 * Builds the spinner adapters, registers this activity as their selection listener, fills user
	 * types from fixed entries and provinces from the local database; lower levels are filled
	 * later by onItemSelected.
	 */
	private void setEditData() {
		// 初始化适配器
		userTypeAdapter = new MySpinnerAdapter(this);
		provinceAdapter = new MySpinnerAdapter(this);
		cityAdapter = new MySpinnerAdapter(this);
		areaAdapter = new MySpinnerAdapter(this);
		streetAdapter = new MySpinnerAdapter(this);
		schoolAdapter = new MySpinnerAdapter(this);
		classAdapter = new MySpinnerAdapter(this);

		// 给下拉框设置适配器
		spUserType.setAdapter(userTypeAdapter);
		spProvince.setAdapter(provinceAdapter);
		spCity.setAdapter(cityAdapter);
		spArea.setAdapter(areaAdapter);
		spStreet.setAdapter(streetAdapter);
		spSchool.setAdapter(schoolAdapter);
		spClass.setAdapter(classAdapter);

		// 为下拉框设置点击监听
		spUserType.setOnItemSelectedListener(this);
		spProvince.setOnItemSelectedListener(this);
		spCity.setOnItemSelectedListener(this);
		spArea.setOnItemSelectedListener(this);
		spStreet.setOnItemSelectedListener(this);
		spSchool.setOnItemSelectedListener(this);
		spClass.setOnItemSelectedListener(this);

		// 加载用户类型
		userTypeList = new ArrayList<SpinnerItem>();
		// These entries carry non-empty codes, unlike the school and class placeholders, so
		// onItemSelected records whichever one is selected; the code is what bindSchool receives
		// as the user type.
		userTypeList.add(new SpinnerItem(SpinnerItem.SpinnerType.USERTYPE, getString(R.string.student), "7ef3109e-0cee-4299-addd-2c8d1f83a3d0"));
		userTypeList.add(new SpinnerItem(SpinnerItem.SpinnerType.USERTYPE, getString(R.string.teacher), "6d8193bd-e733-4212-9eab-731af988c8ed"));
		userTypeAdapter.setData(userTypeList);

		// 加载省份
		provinceList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.PROVINCE, null);
		provinceAdapter.setData(provinceList);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_edit:
				goToEditStatus();
				break;
			case R.id.btn_bind_school:
				if (isReadyPreBindSchool()) {
					showProgressDialog();
					// The reply comes back through onRequestComplete under request code 3012,
					// where the progress dialog shown here is dismissed.
					SchoolService.bindSchool(schoolItem.getCode(), classItem.getCode(),userTypeItem.getCode(), etUserName.getText().toString().trim(), this, this);
				}
				break;
		}
	}

	/**
	 * 判断绑定学校所需的信息是否都已填写
	 */
	private boolean isReadyPreBindSchool() {
		// Nulls are tested before any getCode call; placeholder entries have empty codes and are
		// skipped by onItemSelected, so an unfinished cascade leaves a null item and fails here.
		if (schoolItem == null || classItem == null || userTypeItem == null || TextUtils.isEmpty(schoolItem.getCode()) || TextUtils.isEmpty(classItem.getCode()) || TextUtils.isEmpty(userTypeItem.getCode()) || TextUtils.isEmpty(etUserName.getText().toString())) {
			ToastUtil.showShort(MySchoolActivity.this, R.string.select_infos);
			return false;
		}
		return true;
	}

	/**
	 * 进入编辑模式
	 */
	private void goToEditStatus() {
		curStatus = status.EDIT;
		// 设置头部栏状态
		tvTitle.setText(R.string.bind_school);
		tvEdit.setVisibility(View.GONE);

		// 设置显示和隐藏
		btnBindSchool.setVisibility(View.VISIBLE);

		tvUserName.setVisibility(View.GONE);
		tvUserType.setVisibility(View.GONE);
		tvProvince.setVisibility(View.GONE);
		tvCity.setVisibility(View.GONE);
		tvArea.setVisibility(View.GONE);
		tvStreet.setVisibility(View.GONE);
		tvSchool.setVisibility(View.GONE);
		tvClass.setVisibility(View.GONE);

		etUserName.setVisibility(View.VISIBLE);
		spUserType.setVisibility(View.VISIBLE);
		spProvince.setVisibility(View.VISIBLE);
		spCity.setVisibility(View.VISIBLE);
		spArea.setVisibility(View.VISIBLE);
		spStreet.setVisibility(View.VISIBLE);
		spSchool.setVisibility(View.VISIBLE);
		spClass.setVisibility(View.VISIBLE);

		// Only the first entry builds the adapters and lists.
		if (isFirst2EditStatus) {
			isFirst2EditStatus = false;
			setEditData();
		}

	}

	/**
	 * 返回到正常状态
	 */
	private void backToNormalStatus() {
		curStatus = status.NORMAL;
		// 设置头部栏
		tvTitle.setText(R.string.my_school);
		tvEdit.setVisibility(View.VISIBLE);

		// 设置显示和隐藏
		btnBindSchool.setVisibility(View.GONE);

		tvUserName.setVisibility(View.VISIBLE);
		tvUserType.setVisibility(View.VISIBLE);
		tvProvince.setVisibility(View.VISIBLE);
		tvCity.setVisibility(View.VISIBLE);
		tvArea.setVisibility(View.VISIBLE);
		tvStreet.setVisibility(View.VISIBLE);
		tvSchool.setVisibility(View.VISIBLE);
		tvClass.setVisibility(View.VISIBLE);

		etUserName.setVisibility(View.GONE);
		spUserType.setVisibility(View.GONE);
		spProvince.setVisibility(View.GONE);
		spCity.setVisibility(View.GONE);
		spArea.setVisibility(View.GONE);
		spStreet.setVisibility(View.GONE);
		spSchool.setVisibility(View.GONE);
		spClass.setVisibility(View.GONE);

		// 设置正常状态时显示的数据
		setNormalData();
	}

	/**
	 * Fills the read-only fields from UserInfo: students show the child name, others the real
	 * name. Values that are empty or equal to "NULL" in any case are skipped, leaving the view's
	 * previous text. The admin check comes first, so a user who is both admin and teacher is
	 * labelled admin.
	 */
	private void setNormalData() {
		// 获取用户绑定的学校信息
		UserInfo userInfo = UserInfo.getInstance();
		// 填充学校信息

		// 设置用户姓名
		String realname;
		if (userInfo.isStudent()) {
			realname = userInfo.getChildName();
		} else {
			realname = userInfo.getRealName();
		}

		if (!TextUtils.isEmpty(realname) &&  !realname.equalsIgnoreCase("NULL")) {
			tvUserName.setText(realname);
		}

		// 设置用户类型
		if (UserInfo.getInstance().isAdmin()) {
			tvUserType.setText(R.string.school_admin);
		} else if (UserInfo.getInstance().isTeacher()) {
			tvUserType.setText(R.string.teacher);
		} else if (UserInfo.getInstance().isStudent()) {
			tvUserType.setText(R.string.student);
		}
		// 设置学校所在省份
		if (!TextUtils.isEmpty(userInfo.getSchoolProvince()) && !userInfo.getSchoolProvince().equalsIgnoreCase("NULL"))
			tvProvince.setText(userInfo.getSchoolProvince());
		// 设置学校所在市
		if (!TextUtils.isEmpty(userInfo.getSchoolCity()) && !userInfo.getSchoolCity().equalsIgnoreCase("NULL"))
			tvCity.setText(userInfo.getSchoolCity());
		// 设置学校所在县
		if (!TextUtils.isEmpty(userInfo.getSchoolArea()) && !userInfo.getSchoolArea().equalsIgnoreCase("NULL"))
			tvArea.setText(userInfo.getSchoolArea());
		// 设置学校所在街道
		if (!TextUtils.isEmpty(userInfo.getSchoolStreet()) && !userInfo.getSchoolStreet().equalsIgnoreCase("NULL"))
			tvStreet.setText(userInfo.getSchoolStreet());
		// 设置学校名
		if (!TextUtils.isEmpty(userInfo.getChildSchoolName()) && !userInfo.getChildSchoolName().equalsIgnoreCase("NULL"))
			tvSchool.setText(userInfo.getChildSchoolName());
		// 设置班级名
		if (!TextUtils.isEmpty(userInfo.getChildClassName()) && !userInfo.getChildClassName().equalsIgnoreCase("NULL"))
			tvClass.setText(userInfo.getChildClassName());
	}

	@Override
	public void onBackPressed() {
		// 如果是编辑状态，则返回到正常状态
		if (curStatus == status.EDIT) {
			// 如果要绑定学校，则直接退出，否则转为正常状态
			if (toBindSchool) {
				// Opened for binding only, so there is no read-only state to go back to.
				finish();
			} else {
				backToNormalStatus();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 记录选中项并为下一个下拉框加载数据
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		SpinnerItem item = (SpinnerItem)parent.getItemAtPosition(position);
		// Placeholder rows have empty codes; picking one keeps the earlier selection and loads
		// nothing.
		if (TextUtils.isEmpty(item.getCode())) {
			return;
		}
		LogUtil.d("onItemSelected  type = " + item.getSpinnertype().ordinal());
		switch (item.getSpinnertype()) {
			case USERTYPE:
				userTypeItem = item;
				break;
			case PROVINCE:
				province = item.getName();
				// A new region invalidates the chosen school and class. For example, choosing
				// another province nulls schoolItem and classItem before its cities are loaded.
				clearSchoolAndClass();
				cityList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.CITY, item.getCode());
				cityAdapter.setData(cityList);
				break;
			case CITY:
				city = item.getName();
				clearSchoolAndClass();
				areaList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.AREA, item.getCode());
				areaAdapter.setData(areaList);
				break;
			case AREA:
				area = item.getName();
				clearSchoolAndClass();
				streetList = DBManager.getInstance(this).getDataList(SpinnerItem.SpinnerType.STREET, item.getCode());
				streetAdapter.setData(streetList);
				break;
			case STREET:
				street = item.getName();
				clearSchoolAndClass();
				// The street code is sent as the area code, and the school list returns under
				// request code 3029.
				SchoolService.getSchoolsByAreaCode(item.getCode(), this);
				break;
			case SCHOOL:
				schoolItem = item;
				// The old class is dropped and its list emptied before the new school's classes
				// arrive under code 3030, so no stale class can be bound.
				classItem = null;
				classAdapter.setData(null);
				SchoolService.getClassesBySchoolCode(item.getCode(), this);
				break;
			case CLASS:
				classItem = item;
				break;
		}
	}

	/**
	 * 地区改变后，清空已选的学校和班级及其列表
	 */
	private void clearSchoolAndClass() {
		schoolItem = null;
		classItem = null;
		schoolAdapter.setData(null);
		classAdapter.setData(null);
	}

	@Override
	public void onRequestComplete(int what, String requestStr) {
		// 3012 answers the bind request, 3029 the school list and 3030 the class list. Only 3012
		// dismisses the progress dialog, because only binding shows one.
		switch (what) {
			case 3012:
				requestStr = JSONUtils.getString(requestStr, "msg", null);
				dismissProgressDialog();
				// A missing "msg" field, or one equal to "error", counts as failure; any other
				// value counts as success.
				if (requestStr == null || requestStr.equals("error")) {
					ToastUtil.showShort(MySchoolActivity.this, R.string.bind_school_failed);
				} else {
					ToastUtil.showShort(MySchoolActivity.this, R.string.bind_school_success);
					// 清空UserInfo中的绑定信息
					UserInfo.getInstance().clearBindSchoolInfo();
					// 发送绑定学校的广播
					sendBroadcast(new Intent("action_bind_school"));
					// 跳转到个人信息页面
					Intent intent = new Intent(MySchoolActivity.this, MyInfoActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case 3029:
				schoolList = getSchoolList(requestStr);
				schoolAdapter.setData(schoolList);
				break;
			case 3030:
				classList = getClassList(requestStr);
				classAdapter.setData(classList);
				break;
		}

	}

	/**
	 * Parses the "msg" field as a JSON array of objects with schoolname and schoolcode, after a
	 * leading placeholder with an empty code. For example, msg
	 * [{"schoolname":"A","schoolcode":"1"}] yields [tip, A/1]. If "msg" is missing it becomes "",
	 * the JSONArray constructor throws, and only the placeholder is returned; a bad element keeps
	 * the entries parsed before it.
	 */
	protected List<SpinnerItem> getSchoolList(String requestStr) {
		requestStr = JSONUtils.getString(requestStr, "msg", "");
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		list.add(new SpinnerItem(SpinnerItem.SpinnerType.SCHOOL, getString(R.string.choose_school_tip), ""));
		try {
			JSONArray array = new JSONArray(requestStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(new SpinnerItem(SpinnerItem.SpinnerType.SCHOOL, object.getString("schoolname"), object.getString("schoolcode")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same parsing as getSchoolList, using the schoolclassname and schoolclasscode keys and a
	 * class placeholder first.
	 */
	protected List<SpinnerItem> getClassList(String requestStr) {
		requestStr = JSONUtils.getString(requestStr, "msg", "");
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		list.add(new SpinnerItem(SpinnerItem.SpinnerType.CLASS, getString(R.string.choose_class_tip), ""));
		try {
			JSONArray array = new JSONArray(requestStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(new SpinnerItem(SpinnerItem.SpinnerType.CLASS, object.getString("schoolclassname"), object.getString("schoolclasscode")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
