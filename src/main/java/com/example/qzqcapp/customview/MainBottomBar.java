package com.example.qzqcapp.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.database.DBManager;
import com.example.qzqcapp.util.DialogUtil;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;

public class MainBottomBar extends LinearLayout implements View.OnClickListener{
	private TextView tvHome, tvMessage, tvFind,tvSchool;
	private int curIndex = 0;
	public static final int INDEX_HOME = 0;
	public static final int INDEX_MESSAGE = 1;
	public static final int INDEX_QUICK_ENTER_PUBLISH = 2;
	public static final int INDEX_FIND = 3;
	public static final int INDEX_SCHOOL = 4;
	private Context mContext;
	private BottomBarCallBack mBottomBarCallback = null;
		
	public MainBottomBar(Context context) {
		super(context);
		this.mContext = context;
	}
	public MainBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	public MainBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setBottomBarCallBack(BottomBarCallBack callback){
		this.mBottomBarCallback = callback;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvHome= (TextView)findViewById(R.id.home);
		tvMessage = (TextView)findViewById(R.id.message);
		tvFind = (TextView)findViewById(R.id.find);
		tvSchool = (TextView)findViewById(R.id.school);
		setClickListener();	
		initTextColorAndDrawable();
		setHomeSelected();	
	}	
	
	private void setClickListener() {
		tvHome.setOnClickListener(this);
		tvMessage.setOnClickListener(this);
		tvFind.setOnClickListener(this);
		tvSchool.setOnClickListener(this);
	}
	private void initTextColorAndDrawable() {
		Resources res = mContext.getResources();
		int color = res.getColor(R.color.main_bottom_bar_text_unsel);
		Drawable homeDraw = res.getDrawable(R.drawable.main_bottom_home_unsel);
		tvHome.setCompoundDrawablesWithIntrinsicBounds(null, homeDraw, null, null);
		Drawable msgDraw = res.getDrawable(R.drawable.main_bottom_message_unsel);
		tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, msgDraw, null, null);
		Drawable findDraw = res.getDrawable(R.drawable.main_bottom_find_unsel);
		tvFind.setCompoundDrawablesWithIntrinsicBounds(null, findDraw, null, null);
		Drawable schoolDraw = res.getDrawable(R.drawable.main_bottom_school_unsel);
		tvSchool.setCompoundDrawablesWithIntrinsicBounds(null, schoolDraw, null, null);
		tvHome.setTextColor(color);
		tvMessage.setTextColor(color);
		tvFind.setTextColor(color);
		tvSchool.setTextColor(color);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.school){
			if(!isBindSchool())
				return;
		}
		initTextColorAndDrawable();
		int index = -1;
		switch(v.getId()){
			case R.id.home:
				index = INDEX_HOME;
				changeTextColorAndDrawable(tvHome, R.drawable.main_bottom_home_sel);
				break;
			case R.id.message:
				index = INDEX_MESSAGE;
				changeTextColorAndDrawable(tvMessage, R.drawable.main_bottom_message_sel);
				break;
			case R.id.find:
				index = INDEX_FIND;
				changeTextColorAndDrawable(tvFind, R.drawable.main_bottom_find_sel);
				break;
			case R.id.school:{
				index = INDEX_SCHOOL;
				changeTextColorAndDrawable(tvSchool, R.drawable.main_bottom_school_sel);
			}break;				
		}
		if(curIndex == index)
			return;
		curIndex = index;
		if(mBottomBarCallback != null)
			mBottomBarCallback.onBottomBarClick(index);
	}
	
	private void setHomeSelected(){
		changeTextColorAndDrawable(tvHome,R.drawable.main_bottom_home_sel);
	}
	private void changeTextColorAndDrawable(TextView view, int selectedRes){
		Resources res = mContext.getResources();
		Drawable drawable = res.getDrawable(selectedRes);
		view.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
		view.setTextColor(res.getColor(R.color.main_bottom_bar_text_sel));
	}
	public void refreshNewInformTip() {
		SchoolService.getOAUnReadCount(mContext,new HttpUtil.IRequestCallBack() {
			@Override
			public void onRequestComplete(int action, String result) {
				int msgCnt = JSONUtils.getInt(result, "msg", 0);
				DBManager dbManager = DBManager.getInstance(mContext);
				int localUnReadCnt = dbManager.getUnReadInformCount();
				msgCnt += localUnReadCnt;
				TextView tvUnReadCount = (TextView) findViewById(R.id.tv_unread_count);
				if (msgCnt > 0) {
					tvUnReadCount.setVisibility(View.VISIBLE);
					tvUnReadCount.setText(String.valueOf(msgCnt));
				} else {
					tvUnReadCount.setVisibility(View.GONE);
				}
			}
		});
		
	}	
	public interface BottomBarCallBack {
		public void onBottomBarClick(int index);
	}
	

	protected boolean isBindSchool() {
		if(UserInfo.getInstance().getIdentity() == 0)
			DialogUtil.showNotBindSchoolDialog(mContext);
		else if(UserInfo.getInstance().getIdentity() == -1)
			DialogUtil.showWait4AuditDialog(mContext);
		else
			return true;
		return false;
	}

}
