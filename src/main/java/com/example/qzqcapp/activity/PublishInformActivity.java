/*
 * Lets a user publish a school or class notice, either from a server template or as a custom title
 * and body. onCreate reads the caller's extras, binds the views, attaches the spinner adapters and
 * then requests the template list (plus the class list for an admin sending a class notice), so
 * the adapters must exist before any reply reaches onRequestComplete. Picking a spinner item sets
 * classID or informType and swaps between the template and custom layouts. The publish button
 * checks the fields and sends through SchoolService, and each server reply comes back to
 * onRequestComplete keyed by service code. The school or class mode is fixed once in initView and
 * steers every later branch.
 */
package com.example.qzqcapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MySpinnerAdapter;
import com.example.qzqcapp.customview.EditTextWithDateAndTime;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.KeyBoardUtils;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishInformActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, HttpUtil.IRequestCallBack{

    private EditTextWithDateAndTime etBeginTime, etEndTime;
    private EditText etContent, etCustomTitle, etCustomContent;
    private Spinner spClass, spInformType;
    private MySpinnerAdapter classAdapter, informTypeAdapter;
    private TextView tvTitle, tvPublish;
    /**
     * Set from the class spinner; for teachers it is replaced by the user's child class code just
     * before sending.
     */
    private String classID;
    /**
     * informType holds the code of the chosen template; null or empty means spinner position 0,
     * the custom notice, and publishInform branches on exactly that.
     */
    private String title, informType;
    private boolean needRefreshAfterBack;
    private ProgressDialog mDialog;
    /**
     * isSchoolInform is true only when the title extra equals the publish-school-inform string,
     * which QuickEntryActivity sends for the school entry.
     */
    private boolean hasSendSuccess,isSchoolInform;
    
   	/**
   	 * Parallel arrays filled by setClassInform: index i holds template i, which sits at spinner
   	 * position i + 1 because position 0 is the custom entry. The three text arrays hold the
   	 * template message cut at its datetime and context markers.
   	 */
   	private String[] classInformIDs,classInformTypes,classInformText_01,classInformText_02,classInformText_03;
   	/**
   	 * Same layout as the class arrays, filled by setSchoolInform.
   	 */
   	private String[] schoolInformIDs,schoolInformTypes,schoolInformText_01,schoolInformText_02,schoolInformText_03;
   	private TextView tv_01,tv_02,tv_03;
   	private LinearLayout llTemplateContent,llCustomTitleContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_inform);
        // The order matters: setAdapter needs the views bound in initView, and the replies to
        // setData's requests write into the adapters that setAdapter creates.
        initView();
        setAdapter();
        setData();
    }

    private void initView() {
    	
        needRefreshAfterBack = getIntent().getBooleanExtra("extra_need_refresh_after_back", false);
        title = getIntent().getStringExtra("extra_publish_name");
        
        // The mode is chosen by string equality, so a caller that sends any other title gets the
        // class-notice flow.
        isSchoolInform = title.equals(getString(R.string.publish_school_inform));
        
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvPublish = (TextView) findViewById(R.id.tv_edit);
        tvPublish.setText(R.string.publish);
        tvPublish.setVisibility(View.VISIBLE);
        
        //模板信息
        llTemplateContent = (LinearLayout) findViewById(R.id.ll_template_content);
        
        //自定义标题负责
        llCustomTitleContent = (LinearLayout) findViewById(R.id.ll_custom_title_content);
        etCustomTitle = (EditText) findViewById(R.id.et_custom_title);
        etCustomContent = (EditText) findViewById(R.id.et_custom_content);
	    
	    tv_01 = (TextView) findViewById(R.id.tv_01);
	    tv_02 = (TextView) findViewById(R.id.tv_02);
	    tv_03 = (TextView) findViewById(R.id.tv_03);
        
        etBeginTime = (EditTextWithDateAndTime) findViewById(R.id.et_begin_time);
        etEndTime = (EditTextWithDateAndTime) findViewById(R.id.et_end_time);
        etContent = (EditText) findViewById(R.id.et_content);
        spClass = (Spinner) findViewById(R.id.sp_class);
        spInformType = (Spinner) findViewById(R.id.sp_inform_type);
        
        // 如果是老师发布班级通知，不需要填写截止时间
        if (!isSchoolInform) {
        	etEndTime.setVisibility(View.GONE);
        	 // For school notices both fields keep their layout visibility until a template is
        	 // picked, and then onTemplateSchoolInformItemSelected decides which one is shown.
        	 etContent.setVisibility(View.VISIBLE);
        }
        
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.sending_msg_tip));
    }
    
    private void setAdapter() {
        // The class spinner is set up only for an admin sending a class notice; otherwise
        // classAdapter stays null and the class comes from the user's own class code.
        if (!isSchoolInform && UserInfo.getInstance().isAdmin()) {
            spClass.setVisibility(View.VISIBLE);
            classAdapter = new MySpinnerAdapter(this);
            spClass.setAdapter(classAdapter);
            spClass.setOnItemSelectedListener(this);
        }
        informTypeAdapter = new MySpinnerAdapter(this);
        spInformType.setAdapter(informTypeAdapter);
        // Both spinners share this activity as their listener; onItemSelected tells them apart by
        // the SpinnerItem type, not by the view.
        spInformType.setOnItemSelectedListener(this);
    }

    private void setData() {
    	if(isSchoolInform){
    		// The template list is requested from the server on every start; the reply is handled
    		// in onRequestComplete, which fills informTypeAdapter.
    		SchoolService.getSchoolInformTemplates(context, this);
    	}else{
        	SchoolService.getClassInformTemplates(context, this);
    	}
        
        if (!isSchoolInform && UserInfo.getInstance().isAdmin()) {
            String schoolcode = UserInfo.getInstance().getChildSchoolCode();
            // Without a school code there is no key for the stored list or the request, so the
            // class spinner stays empty and the admin cannot pass the class check in
            // publishInform.
            if (TextUtils.isEmpty(schoolcode)) {
                ToastUtil.showShort(PublishInformActivity.this, R.string.get_classlist_failed);
                return;
            }
            // A class list stored under class_list plus the school code is used directly; only
            // when none is stored is it fetched, and the reply arrives in onRequestComplete.
            String classListJsonStr = (String) SPUtils.get("userdata", context, "class_list" + schoolcode, "");
            if (!TextUtils.isEmpty(classListJsonStr)) {
                setClassList(classListJsonStr);
            } else {
                SchoolService.getClassesBySchoolCode(schoolcode, PublishInformActivity.this);
            }
        }
    }
    
    /**
     * 带入数据到informTypeAdapter
     */
    private void setSchoolInform(String json){
    	List<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
    	try {
			// On a parse error the items collected so far are still handed to the adapter, so a
			// bad entry leaves the custom item plus any earlier templates.
			JSONArray array = new JSONArray(json);
			int arrayCount = array.length();
			initSchoolStringArray(arrayCount);
			// Position 0 is always the custom entry with an empty code, which onItemSelected maps
			// to the custom layout.
			itemList.add(new SpinnerItem(SpinnerItem.SpinnerType.INFORM_TYPE, getString(R.string.custom_school_inform), ""));
			for (int i = 0; i < arrayCount; i++) {
				JSONObject object = array.getJSONObject(i);
				schoolInformIDs[i] = object.getString("id");
				schoolInformTypes[i] = object.getString("type");
				String sms = object.getString("sms");
				// With limit -1 empty pieces are kept. For example, "Meeting at datetime, topic
				// context." gives text_01 "Meeting at ", text_02 ", topic " and text_03 ".". A
				// message without datetime leaves the other two parts empty.
				String[] splitSMS = sms.split("datetime", -1);
				schoolInformText_01[i] = splitSMS[0];
				String[] splitSMS2 = (splitSMS.length > 1 ? splitSMS[1] : "").split("context", -1);
				schoolInformText_02[i] = splitSMS2[0];
				schoolInformText_03[i] = splitSMS2.length > 1 ? splitSMS2[1] : "";

				itemList.add(new SpinnerItem(SpinnerItem.SpinnerType.INFORM_TYPE,schoolInformTypes[i], schoolInformIDs[i]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	informTypeAdapter.setData(itemList);
    	
    }
    /**
     * Mirrors setSchoolInform for class templates, writing the class arrays and putting the
     * custom-class-notice entry at position 0.
     */
    private void setClassInform(String json){
    	List<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
    	try {
			JSONArray array = new JSONArray(json);
			int arrayCount = array.length();
			initClassStringArray(arrayCount);
			itemList.add(new SpinnerItem(SpinnerItem.SpinnerType.INFORM_TYPE, getString(R.string.custom_class_inform), ""));
			for (int i = 0; i < arrayCount; i++) {
				JSONObject object = array.getJSONObject(i);
				classInformIDs[i] = object.getString("id");
				classInformTypes[i] = object.getString("type");
				String sms = object.getString("sms");
				String[] splitSMS = sms.split("datetime", -1);
				classInformText_01[i] = splitSMS[0];
				String[] splitSMS2 = (splitSMS.length > 1 ? splitSMS[1] : "").split("context", -1);
				classInformText_02[i] = splitSMS2[0];
				classInformText_03[i] = splitSMS2.length > 1 ? splitSMS2[1] : "";

				itemList.add(new SpinnerItem(SpinnerItem.SpinnerType.INFORM_TYPE,classInformTypes[i], classInformIDs[i]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	informTypeAdapter.setData(itemList);
    }
    /**
     * Sized anew on each template reply, so the indexes match the spinner list just built from the
     * same array.
     */
    private void initClassStringArray(int num){
    	classInformIDs = new String[num];
		classInformTypes = new String[num];
		classInformText_01 = new String[num];
		classInformText_02 = new String[num];
		classInformText_03 = new String[num];
    }
    private void initSchoolStringArray(int num){
    	schoolInformIDs = new String[num];
		schoolInformTypes = new String[num];
		schoolInformText_01 = new String[num];
		schoolInformText_02 = new String[num];
		schoolInformText_03 = new String[num];
    }

    /**
     * Routes the back icon and the publish text; any other view is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                publishInform();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    private void publishInform() {
    	//自定义通知
    	if(TextUtils.isEmpty(informType)){
    		// A custom notice reads only the title and body fields, so only their keyboards are
    		// closed before publishCustomInform runs its own check.
    		KeyBoardUtils.closeKeybord(etCustomTitle,this);
			KeyBoardUtils.closeKeybord(etCustomContent,this);
    		publishCustomInform();
    		return;
    	}
    	KeyBoardUtils.closeKeybord(etContent, this);
        // Rejects the send when the begin time is empty, when both end time and content are empty
        // (a school template shows only one of them), or when an admin sending a class notice has
        // not picked a class.
        if (TextUtils.isEmpty(etBeginTime.getText().toString()) 
        		|| (TextUtils.isEmpty(etEndTime.getText().toString()) && TextUtils.isEmpty(etContent.getText().toString().trim())) 
        		|| (UserInfo.getInstance().isAdmin() && !isSchoolInform && TextUtils.isEmpty(classID))) {
            Toast.makeText(this, R.string.incomplete_info, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // A class notice with no child class code stops only non-admins, who have no class spinner
        // to fall back on; admins go on with the classID they chose.
        if (!isSchoolInform && TextUtils.isEmpty(UserInfo.getInstance().getChildClassCode())) {
            if (!UserInfo.getInstance().isAdmin() && TextUtils.isEmpty(UserInfo.getInstance().getChildClassCode())) {
                ToastUtil.showShort(this, R.string.can_not_get_class_code);
                return;
            }
        } else if (!TextUtils.isEmpty(etBeginTime.getText().toString()) && !TextUtils.isEmpty(etEndTime.getText().toString())) {
            String startDate = etBeginTime.getText().toString();
            String endDate = etEndTime.getText().toString();
            if (endDate.compareTo(startDate) <= 0) {
                ToastUtil.showShort(this, R.string.end_time_should_after_begin_time);
                return;
            }
        }

        // Stays up until onRequestComplete cancels it when the send reply arrives.
        mDialog.show();

        if (isSchoolInform) {
            // The second value is the end time when that field is visible and the content
            // otherwise, matching whichever field onTemplateSchoolInformItemSelected showed.
            SchoolService.addSchoolInform(this, etBeginTime.getText().toString(),
                    etEndTime.getVisibility() == View.VISIBLE ? etEndTime.getText().toString() : etContent.getText().toString(),informType, this);
        } else {
            // Teachers send to their own class code, overriding any value from the spinner.
            if(UserInfo.getInstance().isTeacher())
                classID = UserInfo.getInstance().getChildClassCode();
            SchoolService.addClassInform(this, classID, etBeginTime.getText().toString(), 
                    etContent.getText().toString(),informType, this);
        }
    }
    
    /**
     * 自定义通知
     */
    private void publishCustomInform(){
    	// Both values are trimmed, so input made only of whitespace counts as empty.
    	String titleStr=etCustomTitle.getText().toString().trim() ;
    	String cntStr=etCustomContent.getText().toString().trim() ;
    	if (TextUtils.isEmpty(titleStr) || TextUtils.isEmpty(cntStr) 
        		) {
            ToastUtil.showShort(this, R.string.incomplete_info);
            return;
        }

        mDialog.show();

        // The same service replies as the template path close the dialog here too.
        if (isSchoolInform) {
        	SchoolService.publishCustomSchoolInform(this, titleStr, cntStr,this);
        } else {
            if(UserInfo.getInstance().isTeacher())
                classID = UserInfo.getInstance().getChildClassCode();
            SchoolService.publishCustomClassInform(this, classID, titleStr, cntStr, this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(pos);
        // A class item only records its code, while an inform-type item also switches the layout.
        if(item.getSpinnertype() == SpinnerItem.SpinnerType.CLASS) {
            classID = item.getCode();
        }else if(item.getSpinnertype() == SpinnerItem.SpinnerType.INFORM_TYPE){
        	
        	// Position 0 is the custom entry that the template parsers add first; later positions
        	// map to template index pos - 1, so position 3 reads the arrays at index 2.
        	if(pos==0){
        		informType = null; // 自定义通知，不用模板
        		llTemplateContent.setVisibility(View.GONE);//显示自定义布局
        		llCustomTitleContent.setVisibility(View.VISIBLE);
        	}else{
        		llTemplateContent.setVisibility(View.VISIBLE);
        		llCustomTitleContent.setVisibility(View.GONE);
        		// 选择模板内容
	        	informType = item.getCode();
	        	if(isSchoolInform){
	        		onTemplateSchoolInformItemSelected(pos-1);
	        	}else{
	        		onTemplateClassInformItemSelected(pos-1);
	        	}
        	}
        	
        }
    }
    
    /**
     * Shows the text pieces around the datetime and context markers of the chosen class template.
     */
    private void onTemplateClassInformItemSelected(int position){
    	tv_01.setText(classInformText_01[position]);
		tv_02.setText(classInformText_02[position]);
		tv_03.setText(classInformText_03[position]);
    }
    
    /**
     * 选择学校通知的模板
     */
    private void onTemplateSchoolInformItemSelected(int position){
    	tv_01.setText(schoolInformText_01[position]);
		tv_02.setText(schoolInformText_02[position]);
		tv_03.setText(schoolInformText_03[position]);
		// The first two school templates take an end time and every other template takes free
		// content. The hidden field is cleared so that publishInform, which sends whichever field
		// is visible, never picks up stale text.
		if(position==0||position==1){
			etEndTime.setVisibility(View.VISIBLE) ;
			etContent.setVisibility(View.GONE) ;
			etContent.setText("");
		}else{
			etEndTime.setVisibility(View.GONE) ;
			etContent.setVisibility(View.VISIBLE) ;
			etEndTime.setText("");
		}
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onRequestComplete(int serviceCode, String result) {
        // A missing msg, or the literal "error", counts as failure for every code below.
        String msg = JSONUtils.getString(result, "msg", null);
        switch (serviceCode){
            // 3017 has no body of its own and falls through, so it is handled exactly like 3018,
            // 3077 and 3078.
            case 3017:
            	
            case 3018:
            case 3077:
            case 3078:
            	mDialog.cancel();
                if(msg == null || msg.equals("error")){
                    doAfterSendFailed();
                    return;
                }
                // On success the user is asked whether to send another notice instead of the
                // screen closing.
                hasSendSuccess = true;
            	showAlertDialog();
                break;
            case 3030:
                dismissProgressDialog();
                if(msg == null || msg.equals("error")){
                    ToastUtil.showShort(this, R.string.get_classlist_failed);
                    return;
                }
                setClassList(msg);
                break;
            case 3034:
                if(msg == null || msg.equals("error")) {
                    ToastUtil.showShort(this, R.string.get_school_inform_templates_failed);
                }else {
                	// The template JSON is stored under school_inform_sms and then parsed into the
                	// spinner.
                	SPUtils.put("userdata", context, "school_inform_sms", msg);
                	setSchoolInform(msg);
                }
                break;
            case 3035:
            	 if(msg == null || msg.equals("error")) {
                     ToastUtil.showShort(this, R.string.get_class_inform_templates_failed);
                     return;
                 }else{
                 	// Class templates are stored under class_inform_sms before being parsed.
                 	SPUtils.put("userdata", context, "class_inform_sms", msg);
                	setClassInform(msg);
                }
                break;
        }
    }

    private void doAfterSendFailed(){
    	// The failure text follows the mode fixed in initView.
    	ToastUtil.showShort(this, isSchoolInform ? R.string.send_school_inform_failed : R.string.send_class_inform_failed);
    }
    
    /**
     * 是否需要再发
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.send_one_more_again)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Confirming clears only the fields of the current mode, custom or
                    	// template, so another notice can be written; the spinner selections are
                    	// kept.
                    	if(TextUtils.isEmpty(informType)){
                    		etCustomTitle.setText("");
                    		etCustomContent.setText("");
                    	}else{
                    		 etBeginTime.setText("");
                             etEndTime.setText("");
                             etContent.setText("");
                    	}
                       
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Cancelling closes the dialog and then leaves the screen.
                        onBackPressed();
                    }
                }).show();
    }

    private void setClassList(String msg){
        List<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
        try {
            JSONArray array = new JSONArray(msg);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Each class becomes a CLASS item labelled with schoolclassname, with
                // schoolclasscode as its code, which onItemSelected copies into classID. On a
                // parse error the classes read so far are still shown.
                itemList.add(new SpinnerItem(SpinnerItem.SpinnerType.CLASS, object.getString("schoolclassname"), object.getString("schoolclasscode")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        classAdapter.setData(itemList);
    }
    
}
