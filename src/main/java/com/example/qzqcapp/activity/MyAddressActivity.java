/*
 * Lets the user view and edit their saved delivery address. On creation it copies the name, phone,
 * postcode, region names and codes and detail text from the UserInfo singleton into fields, then
 * fills the form from them. Province/city/area and street are picked in ChooseAddressInfoActivity,
 * which returns SpinnerItem extras to onActivityResult. On submit, prepareData reads and validates
 * the form, getJsonObject builds the request and PlatformService.modifyReceiverInfo sends it. On
 * success, onRequestComplete writes the fields back to UserInfo. The string fields are the shared
 * working copy that every step reads and overwrites.
 */
package com.example.qzqcapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户的收货地址 activity
 */
public class MyAddressActivity extends BaseActivity implements HttpUtil.IRequestCallBack{
	
	/**
	 * Request code for picking province, city and area in one step; onActivityResult switches on
	 * it.
	 */
	public static final int CHOOSE_PROVINCE_CITY_AREA = 10;
	
	/**
	 * Request code for picking a street; the picker is given the current areaCode.
	 */
	public static final int CHOOSE_STREET = 11;
	
	private TextView tvTitle;
	
	private EditText etReceiver;
	
	private EditText etTelephone;
	
	private EditText etPostcode;
	
	private EditText etDetail;
	
	private TextView tvProvinceCityArea;
	
	private TextView tvStreet;
	
	private AlertDialog noticeDialog;
	
	private String receiver;
	
	private String telephone;
	
	private String postcode;
	
	/**
	 * Each region name is paired with a code; the codes are sent with the request and prepareData
	 * requires them.
	 */
	private String province;
	private String provinceCode;
	
	private String city;
	private String cityCode;
	
	private String area;
	private String areaCode;
	
	private String street;
	private String streetCode;
	
	private String detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_address);
		
		initView();
		
		// Must run before setData, because setData only reads the fields that getAddressInfo
		// fills.
		getAddressInfo();
		
		setData();
		
	}

	private void initView() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.modify_address);
		
		etReceiver = (EditText)findViewById(R.id.et_receiver);
		etTelephone = (EditText)findViewById(R.id.et_telephone);
		etPostcode = (EditText)findViewById(R.id.et_zoidac);
		
		tvProvinceCityArea = (TextView)findViewById(R.id.tv_province_city_area);
		tvStreet = (TextView)findViewById(R.id.tv_street);
		
		etDetail = (EditText)findViewById(R.id.et_detail);
		
	}
	
	private void getAddressInfo() {
		UserInfo userInfo = UserInfo.getInstance();
		
		receiver = userInfo.getRealName();
		telephone = userInfo.getTelephone();
		postcode = userInfo.getPostcode();
		province = userInfo.getResideProvince();
		city = userInfo.getResideCity();
		area = userInfo.getResideDist();
		street = userInfo.getResideStreet();
		
		detail = userInfo.getAddress();
		
		provinceCode = userInfo.getResideProvinceCode();
		cityCode = userInfo.getResideCityCode();
		areaCode = userInfo.getResideDistCode();
		streetCode = userInfo.getResideStreetCode();
	}
	
	private String getProvinceCityArea(){
		// Names are joined with no separator, so province "A", city "B" and area "C" give "ABC".
		return province + city + area;
	}
	
	private void setData() {
		// A value equal to "NULL" in any letter case is treated like an empty one, and the field
		// is left blank.
		if(!TextUtils.isEmpty(receiver) && !receiver.equalsIgnoreCase("NULL")){
			etReceiver.setText(receiver);
		}
		
		if(!TextUtils.isEmpty(telephone) && !telephone.equalsIgnoreCase("NULL")){
			etTelephone.setText(telephone);
		}
		
		if(!TextUtils.isEmpty(postcode) && !postcode.equalsIgnoreCase("NULL")){
			etPostcode.setText(postcode);
		}
		
		// The combined hint is set only when all three parts are present; a missing city leaves
		// the hint unset.
		if(!TextUtils.isEmpty(province) && !province.equalsIgnoreCase("NULL") 
				&& !TextUtils.isEmpty(city) && !city.equalsIgnoreCase("NULL") 
				&& !TextUtils.isEmpty(area) && !area.equalsIgnoreCase("NULL")){
		
			// Set as a hint rather than text, so the TextView's own text stays empty and only the
			// fields hold the selection.
			tvProvinceCityArea.setHint(getProvinceCityArea());
		}
		
		if(!TextUtils.isEmpty(street) && !street.equalsIgnoreCase("NULL")){
			tvStreet.setHint(street);
		}
		
		if(!TextUtils.isEmpty(detail) && !detail.equalsIgnoreCase("NULL")){
			etDetail.setText(detail);
		}
		
	}

	public void onClick(View view){
		switch(view.getId()){
		case R.id.btn_modify_address:
			
			// The request is sent only when validation passes; the progress dialog is dismissed in
			// onRequestComplete.
			if(prepareData()){
				showProgressDialog();
				PlatformService.modifyReceiverInfo(getJsonObject(), context, this);
			}
			
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.ll_province_city_area:
			Intent intent = new Intent(this, ChooseAddressInfoActivity.class);
			intent.putExtra("is_choose_povince", true);
			startActivityForResult(intent, CHOOSE_PROVINCE_CITY_AREA);
			break;
		case R.id.ll_street:
			Intent intent2 = new Intent(this, ChooseAddressInfoActivity.class);
			// After a new region pick, this is the new area's code, so the street choices follow
			// the chosen area.
			intent2.putExtra("area_code", areaCode);
			startActivityForResult(intent2, CHOOSE_STREET);
			break;
		}
	}
	
	/**
	 * A JSONException from put is only printed, and the object is still returned with the keys
	 * added before it.
	 */
	private JSONObject getJsonObject(){
		JSONObject object = new JSONObject();
		
		try {
			object.put("realname", receiver);
			object.put("telephone", telephone);
			object.put("postcode", postcode);
			object.put("address", detail);
			
			object.put("resideprovince", province);
			object.put("resideprovincecode", provinceCode);
			object.put("residecity", city);
			object.put("residecitycode", cityCode);
			object.put("residedist", area);
			object.put("residedistcode", areaCode);
			object.put("residestreet", street);
			object.put("residestreetcode", streetCode);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}

	/**
	 * Overwrites the loaded values with the trimmed form text, while the region values come from
	 * loading or from picks. The length checks are minimums only: a 10-character telephone fails,
	 * any 11 or more passes, and a 5-character postcode fails.
	 */
	private boolean prepareData(){
		receiver = etReceiver.getText().toString().trim();
		telephone = etTelephone.getText().toString().trim();
		postcode = etPostcode.getText().toString().trim();
		detail = etDetail.getText().toString().trim();
		
		if(TextUtils.isEmpty(receiver) || TextUtils.isEmpty(telephone) 
				|| TextUtils.isEmpty(postcode) || TextUtils.isEmpty(detail)
				|| TextUtils.isEmpty(province) || TextUtils.isEmpty(city) 
				|| TextUtils.isEmpty(area) || TextUtils.isEmpty(street)
				|| TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)
				|| TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(streetCode)){
		
			ToastUtil.showShort(this, R.string.please_input_complete_info);
			return false;
		}
		
		if(telephone.length() <11){
			ToastUtil.showShort(this, R.string.telephone_length_abnormal);
			return false;
		}
		
		if(postcode.length() < 6){
			ToastUtil.showShort(this, R.string.postcode_length_abnormal);
			return false;
		}
		
		return true;
	}

	@Override
	public void onBackPressed() {
		// isAddressChanged also reloads the edit-text fields as a side effect.
		if(!isAddressChanged()){
			super.onBackPressed();
			
		}else{
			// The dialog is built once and reused; it is not cancelable, so only its buttons close
			// it.
			if(noticeDialog == null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_exit_modify_address)
					   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MyAddressActivity.this.finish();
						}
					   });
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				noticeDialog = builder.create();
				noticeDialog.setCancelable(false);
			}
			// Prevents a second show call while the dialog is already visible.
			if(!noticeDialog.isShowing()) noticeDialog.show();
		}
	}

	/**
	 * Compares only names and text against UserInfo, not the region codes. The text is trimmed
	 * first, so added surrounding spaces do not count as a change.
	 */
	private boolean isAddressChanged() {
		receiver = etReceiver.getText().toString().trim();
		telephone = etTelephone.getText().toString().trim();
		postcode = etPostcode.getText().toString().trim();
		detail = etDetail.getText().toString().trim();
		
		UserInfo userInfo = UserInfo.getInstance();
		
		return !userInfo.getRealName().equals(receiver) || 
				!userInfo.getTelephone().equals(telephone) || 
				!userInfo.getPostcode().equals(postcode) || 
				!userInfo.getAddress().equals(detail) || 
				!userInfo.getResideProvince().equals(province) || 
				!userInfo.getResideCity().equals(city) || 
				!userInfo.getResideDist().equals(area) || 
				!userInfo.getResideStreet().equals(street);
	}

	@Override
	public void onRequestComplete(int what, String result) {
		String msg = JSONUtils.getString(result, "msg", "");
		
		// Only responses with id 3054 are handled; any other id leaves the progress dialog
		// showing.
		if(what == 3054){
			
			dismissProgressDialog();
			// msg defaults to "" when the key is missing, which takes the failure branch.
			if(msg.equals("success")){
				
				ToastUtil.showShort(this, R.string.modify_address_success);
				// UserInfo is updated only after a successful response, and before finish, so the
				// singleton keeps the old values when the request fails.
				saveReceiverInfo();
				finish();
			}else{
				
				ToastUtil.showShort(this, R.string.modify_address_failed);
			}
		}
	}

	private void saveReceiverInfo() {
		UserInfo userInfo = UserInfo.getInstance();
		
		userInfo.setRealName(receiver);
		userInfo.setTelephone(telephone);
		userInfo.setPostcode(postcode);
		
		userInfo.setResideProvince(province);
		userInfo.setResideProvinceCode(provinceCode);
		userInfo.setResideCity(city);
		userInfo.setResideCityCode(cityCode);
		userInfo.setResideDist(area);
		userInfo.setResideDistCode(areaCode);
		userInfo.setResideStreet(street);
		userInfo.setResideStreetCode(streetCode);
		
		userInfo.setAddress(detail);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns early and keeps the previous selection.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		
		switch(requestCode){
		case CHOOSE_PROVINCE_CITY_AREA:
			
			getSelectedProvinceCityAreaInfo(data);
			
			// The old street belongs to the old area, so it is cleared. prepareData then blocks
			// submitting until a new street is chosen.
			street = null;
			streetCode = null;
			
			tvProvinceCityArea.setHint(getProvinceCityArea());
			tvStreet.setHint(null);
			break;
			
		case CHOOSE_STREET:
			
			getSelectedStreetInfo(data);
			tvStreet.setHint(street);
			
			break;
		}
	}

	private void getSelectedStreetInfo(Intent data) {
		// The key must match the one the chooser puts in its result intent.
		SpinnerItem streetInfo = data.getParcelableExtra("street_info");
		
		streetCode = streetInfo.getCode();
		street = streetInfo.getName();
		
	}

	private void getSelectedProvinceCityAreaInfo(Intent data) {
		// All three extras are read together, because one result carries the whole province, city
		// and area choice.
		SpinnerItem provinceInfo = data.getParcelableExtra("province_info");
		SpinnerItem cityInfo = data.getParcelableExtra("city_info");
		SpinnerItem areaInfo = data.getParcelableExtra("area_info");
		
		province = provinceInfo.getName();
		provinceCode = provinceInfo.getCode();
		
		city = cityInfo.getName();
		cityCode = cityInfo.getCode();
		
		area = areaInfo.getName();
		areaCode = areaInfo.getCode();
	}
}
