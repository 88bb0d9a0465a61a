/*
 * Lets a user either publish a new class recipe for one weekday or edit the text of an existing
 * one, and a boolean extra read in onCreate picks the mode. Publish mode keeps the weekday code
 * and a list of sections, and the type dialog sets sectionCode from that list. Modify mode keeps a
 * RecipesInfo whose ID and section code are sent unchanged. Both paths check the input, show a
 * progress dialog and pass the request to SchoolService with this activity as callback.
 * onRequestComplete then closes the dialog, reports the outcome and returns RESULT_OK on success.
 */
package com.example.qzqcapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.customview.FilterEmojiEditText;
import com.example.qzqcapp.model.RecipesInfo;
import com.example.qzqcapp.model.RecipesSection;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddRecipesActivity extends BaseActivity implements
		HttpUtil.IRequestCallBack {

	private TextView tvTitle;
	private TextView tvConfirm;
	private TextView tvRecipesType;
	private LinearLayout llRecipesType;
	private FilterEmojiEditText etRecipesDetail;
	
	private String weekdayCode;
	private List<RecipesSection> otherRecipes;
	private String sectionCode;
	private String recipesDetail;
	
	private boolean isModifyRecipes;
	private RecipesInfo info;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recipes);
		Intent intent = getIntent();
		// The mode decides which fields get filled: info is set only in modify mode, while
		// weekdayCode and otherRecipes are set only in publish mode.
		isModifyRecipes = intent.getBooleanExtra("extra_is_modify_recipes", false);
		if(isModifyRecipes){
			info = (RecipesInfo) intent.getParcelableExtra("extra_recipes_info");
		}else{
			weekdayCode = intent.getStringExtra("extra_week_day_code");
			//注意这个地方的强转
			ArrayList<RecipesSection> rs = intent
					.getParcelableArrayListExtra("extra_other_recipes");
			// Each parcel is copied into a new list typed as RecipesSection, which the chooser
			// dialog later indexes by position.
			otherRecipes = new ArrayList<RecipesSection>();
			for (Parcelable parcelable : rs) {
				otherRecipes.add((RecipesSection) parcelable);
			}
		}
		initView();

	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvConfirm = (TextView) findViewById(R.id.tv_edit);
		tvRecipesType = (TextView) findViewById(R.id.tv_recipes_type);
		etRecipesDetail = (FilterEmojiEditText) findViewById(R.id.et_recipes_detail);

		tvTitle.setText(R.string.publish_recipes);
		tvConfirm.setText(R.string.publish);
		tvConfirm.setVisibility(View.VISIBLE);

		if (isModifyRecipes) {
			tvTitle.setText(R.string.modify_recipes);
			llRecipesType = (LinearLayout) findViewById(R.id.ll_choose_recipes_type);
			// Turning off clicks on the type row keeps the chooser from opening in modify mode,
			// where otherRecipes was never built.
			llRecipesType.setClickable(false);
			tvRecipesType.setText(info.getSectionName());
			// Clearing all compound drawables removes any icon beside the type text, since the
			// type cannot be changed in this mode.
			tvRecipesType.setCompoundDrawables(null, null, null, null);
			etRecipesDetail.setText(info.getDetail());
		} 
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_edit:
			if (isModifyRecipes) {
				modifyRecipes();
			} else {
				publishRecipes();
			}	
			break;
		case R.id.ll_choose_recipes_type:
			showChooseTypeDialog();
			break;
		}
	}

	/**
	 * 修改班级食谱
	 */
	private void modifyRecipes() {
		recipesDetail = etRecipesDetail.getText().toString().trim();
		if(TextUtils.isEmpty(recipesDetail)){
			ToastUtil.showShort(this, R.string.please_input_recipes_detail);
			return;
		}
		showProgressDialog();
		// Only the detail text changes; the recipe ID and section code come straight from the
		// passed RecipesInfo.
		SchoolService.modifyRecipes(info.getRecipesID(), info.getSectionCode(), recipesDetail, this, this);
	}

	/**
	 * 发表班级食谱
	 */
	private void publishRecipes() {
		recipesDetail = etRecipesDetail.getText().toString().trim();

		// The section is checked before the text, so when both are empty the user is first asked
		// to choose a type.
		if (TextUtils.isEmpty(sectionCode)) {
			ToastUtil.showShort(this, R.string.please_choose_recipes_type);
			return;
		}

		if (TextUtils.isEmpty(recipesDetail)) {
			ToastUtil.showShort(this, R.string.please_input_recipes_detail);
			return;
		}
		showProgressDialog();

		SchoolService.publishRecipes(weekdayCode, sectionCode, recipesDetail,
				this, this);
	}

	/**
	 * 选择班级食谱类型
	 */
	private void showChooseTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_choose_recipes_section_type);
		final String[] types = RecipesSection
				.getSectionTypes(otherRecipes);
		builder.setItems(types, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The same index which is used for both types and otherRecipes, so getSectionTypes
				// must return names in the list's order; for example, picking the second name
				// takes otherRecipes.get(1).sectionCode.
				tvRecipesType.setText(types[which]);
				sectionCode = otherRecipes.get(which).sectionCode;
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void onRequestComplete(int code, String json) {
		// msg is read before the dialog closes; in both cases below, an empty or missing value or
		// the literal "error" counts as failure.
		String msg = JSONUtils.getString(json, "msg", null);
		dismissProgressDialog();
		switch (code) {
		case 3070:
			if (TextUtils.isEmpty(msg) || msg.equals("error")) {
				ToastUtil.showShort(this, R.string.publish_recipes_failed);
			} else {
				ToastUtil.showShort(this, R.string.publish_recipes_success);
				// The launching intent goes back with RESULT_OK, which the caller receives in
				// onActivityResult.
				setResult(RESULT_OK, getIntent());
				finish();
			}
			break;
		case 3071:
			if (TextUtils.isEmpty(msg) || msg.equals("error")) {
				ToastUtil.showShort(this, R.string.modify_recipes_failed);
			} else {
				ToastUtil.showShort(this, R.string.modify_recipes_success);
				setResult(RESULT_OK, getIntent());
				finish();
			}
			break;

		default:
			break;
		}
	}

}
