/*
 * Shows the recipes of one weekday, chosen by the weekday code and label passed in the intent, and
 * lets the user add, edit and delete them. The list is fetched through SchoolService on create and
 * fetched again whenever AddRecipesActivity returns. Deletions go to the server, and on success
 * the row at the index remembered in deleteRecipes is removed locally. A progress dialog covers
 * each request until onRequestComplete dismisses it, and the add button hides once the recipe
 * count equals the number of section codes.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.WeekdayRecipesAdapter;
import com.example.qzqcapp.model.RecipesInfo;
import com.example.qzqcapp.model.RecipesSection;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.List;

/**@comment 查看某一天的食谱，可添加、修改、删除
 */
public class WeekdayRecipesActivity extends BaseActivity implements HttpUtil.IRequestCallBack, WeekdayRecipesAdapter.IRecipesEditCallBack{
	private static final int REQUESTCODE_ADD_RECIPES = 1;
	private static final int REQUESTCODE_MODIFY_RECIPES = 2;
	private TextView tvTitle,tvAddRecipes;
	private ListView lvDayRecipes;
	private String weekdayCode;
	private String weekday;
	private WeekdayRecipesAdapter adapter;
	private List<RecipesInfo> recipesList;
	/**
	 * Position of the recipe whose delete request is pending. The success branch removes this
	 * position, so it must be set before the request is sent.
	 */
	private int index;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_weekday_recipes);
	    getIntentData();
	    initView();
		showProgressDialog();
	    SchoolService.getWeekdayRecipes(weekdayCode, this, this);
	}
	
	private void getIntentData() {//获取传过来的数据
		Intent intent = getIntent();
		weekdayCode = intent.getStringExtra("extra_week_day_code");
		weekday = intent.getStringExtra("extra_week_day");
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvDayRecipes = (ListView) findViewById(R.id.lv_day_recipes);
		tvAddRecipes = (TextView) findViewById(R.id.tv_add_recipes);

		// The title is the weekday label followed by the recipes string.
		tvTitle.setText(weekday + getString(R.string.recipes));
		adapter = new WeekdayRecipesAdapter(this,this);
		lvDayRecipes.setAdapter(adapter);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_add_recipes://添加食谱
			Intent intent = new Intent(this, AddRecipesActivity.class);
			intent.putExtra("extra_week_day_code", weekdayCode);
			// Hands the add screen the section list that RecipesSection derives from the currently
			// loaded recipes.
			intent.putParcelableArrayListExtra("extra_other_recipes", RecipesSection.getOtherRecipesSection(recipesList));
			startActivityForResult(intent, REQUESTCODE_ADD_RECIPES);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Add and modify share a full reload. resultCode is not checked, so returning without
		// saving also fetches the list again.
		case REQUESTCODE_ADD_RECIPES:  
		case REQUESTCODE_MODIFY_RECIPES:
			showProgressDialog();
			SchoolService.getWeekdayRecipes(weekdayCode, this, this);
			break;
	    }
    }

	@Override
	public void onRequestComplete(int requestCode, String result) {
		String msg = JSONUtils.getString(result, "msg", null);
		// Dismissed before the switch, so the dialog closes on success and failure alike.
		dismissProgressDialog();
		switch (requestCode) {
		case 3069://获取当天食谱
			if(TextUtils.isEmpty(msg) || msg.equals("error")){
				ToastUtil.showShort(this, getString(R.string.load_weekday_recipes_failed, weekday));
			}else{
				recipesList = RecipesInfo.parseResultWeekdayRecipes(msg);
				adapter.setData(recipesList);
				setAddRecipesBtnVisibility();
			}
			break;
		case 3072://删除食谱
			if(TextUtils.isEmpty(msg) || msg.equals("error")){
				ToastUtil.showShort(this, R.string.delete_recipes_failed);
			}else{
				ToastUtil.showShort(this, R.string.delete_recipes_success);
				recipesList.remove(index);
				adapter.setData(recipesList);
				setAddRecipesBtnVisibility();
			}
			break;
		}
	}
	
	private void setAddRecipesBtnVisibility() {
		// When the recipe count equals the number of section codes the add button hides; any other
		// count shows it.
		if(recipesList.size() == RecipesSection.getSectionCodeArray().length){//所有时段的食谱都已添加
			tvAddRecipes.setVisibility(View.GONE);
		}else{
			tvAddRecipes.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void modifyRecipes(RecipesInfo recipesInfo) {
		Intent intent = new Intent(this, AddRecipesActivity.class);
		intent.putExtra("extra_is_modify_recipes", true);  
		intent.putExtra("extra_recipes_info", recipesInfo);
		startActivityForResult(intent, REQUESTCODE_MODIFY_RECIPES);
	}

	@Override
	public void deleteRecipes(RecipesInfo recipesInfo, int index) {
		// Remembered for the delete branch of onRequestComplete, which runs after the server
		// replies.
		this.index = index;
		showProgressDialog();
		SchoolService.deleteRecipes(recipesInfo.getRecipesID(), this, this);
	}

}
