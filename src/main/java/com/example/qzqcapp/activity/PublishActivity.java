/*
 * Lets the user compose and send one of seven kinds of posts, with the kind chosen by an int
 * intent extra. onCreate reads the extras, clears the app-wide image selection, shows or hides
 * form sections for the kind, and fills the class, reward and tag spinners from cached JSON or
 * network requests. submit checks the fields for the kind. For four kinds, selected images are
 * uploaded first and the post is sent from onUploadComplete with the returned attachment IDs.
 * Every server reply arrives in onRequestComplete, keyed by request code, and a successful send
 * clears the form and offers another send.
 */
package com.example.qzqcapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.ImageGridAdapter;
import com.example.qzqcapp.adapter.MySpinnerAdapter;
import com.example.qzqcapp.model.ImageItem;
import com.example.qzqcapp.model.SpinnerItem;
import com.example.qzqcapp.model.SpinnerItem.SpinnerType;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.service.upload.UploadManager;
import com.example.qzqcapp.service.upload.UploadManager.TypeCode;
import com.example.qzqcapp.util.DialogUtil;
import com.example.qzqcapp.util.FileUtil;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity 
							implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, 
							RadioGroup.OnCheckedChangeListener,HttpUtil.IRequestCallBack, UploadManager.IUploadCompleteCallBack {

	/**
	 * Identifies the camera capture when its result comes back in onActivityResult.
	 */
	private static final int REQUEST_CODE_CAPTURE_IMAGE = 100;
	/**
	 * Once nine images are queued, onItemClick stops opening the add-image dialog.
	 */
	public static final int IMAGE_MAX_COUNT = 9;
	/**
	 * These values are matched against the "extra_publish_type" extra. Any other value, including
	 * the default 0, reaches each switch's default branch, so nothing is hidden, nothing is loaded
	 * and submit sends nothing.
	 */
	public static final int PUBLISH_PARENTING_QUESTION = 1;
	public static final int PUBLISH_SCHOOL_POST = 2;
	public static final int PUBLISH_CLASS_POST = 3;
	public static final int PUBLISH_ASSIGNMENT = 4;
	public static final int PUBLISH_FEEDBACK = 5;
	public static final int PUBLISH_HANDCRAFT = 6;
	public static final int PUBLISH_DZ_POST = 7;
	
	private TextView tvTitle, tvEdit;
	private Spinner spClass,spRewards, spTags;
	private LinearLayout llTagReward, llReward,llTitle;
	private EditText etTitle, etContent;
	private GridView gvImages;
	private ProgressDialog mDialog;
	private Dialog choiceDialog;
	
	/**
	 * Set once in getIntentData; setView, setData, submit and onUploadComplete all branch on it.
	 */
	private int publishType;
    /**
     * Becomes true only after a publish reply says "success"; onBackPressed then reports RESULT_OK
     * if the caller asked for a refresh.
     */
    private boolean hasSendSuccess;
    private boolean needRefreshAfterBack;
    /**
     * Four items supplied by the caller, read by position in getAssignmentParams: 0 class, 1
     * cycle, 2 week, 3 section.
     */
    private SpinnerItem[] assignmentParams;
    /**
     * Post type to preselect once the DZ type list arrives; it is matched as a suffix of each
     * type's code.
     */
    private String dzPostTypeID;
	
    /**
     * Title and content are re-read by prepareData on every submit; mRewards and mTagID are set
     * only by spinner selection.
     */
    private String mTitle, mContent, mRewards, mTagID;
    /**
     * May start from the intent extra and is then replaced by whatever the class spinner selects.
     */
    private String mClassID;
	/**
	 * Balance from reply 3056; it stays 0 until that reply, so before it arrives only a "0" reward
	 * passes the check in submit.
	 */
	private float money;
	
	private MySpinnerAdapter classAdapter,rewardsAdapter,tagsAdapter;
	private List<SpinnerItem> classList, rewardsList;
	private ImageGridAdapter imageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("PublishActivity/ onCreate()");
		// getIntentData must run before setView and setData because both switch on publishType.
		// setAdapter must run before setData, which fills the adapters it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		getIntentData();
		// The selection lives in the application object, so it is cleared here so this screen
		// starts with no images.
		QzqceduApplication.getInstance().clearSelectedImages();
		initView();
		setView();
		setAdapter();
		setListener();
		setData();
		mDialog = new ProgressDialog(context);
		mDialog.setCancelable(false);
		mDialog.setMessage(getString(R.string.sending_msg_tip));
	}
	
	private boolean isAdmin = true;
	
	private void getIntentData(){
		Intent intent = getIntent();
		needRefreshAfterBack = intent.getBooleanExtra("extra_need_refresh_after_back", false);
		publishType = getIntent().getIntExtra("extra_publish_type", 0);
		// For assignments the caller must supply the parcelable array extra; each element is cast
		// to SpinnerItem.
		if(publishType == PUBLISH_ASSIGNMENT){
			Parcelable[] params = getIntent().getParcelableArrayExtra("extra_pre_publish_assignment_params");
			assignmentParams = new SpinnerItem[params.length];
			for (int i = 0; i < params.length; i++) {
				assignmentParams[i] = (SpinnerItem) params[i];
			}
		}else if (publishType == PUBLISH_DZ_POST) {
			dzPostTypeID = getIntent().getStringExtra("extra_post_type_id");
		}
		// Read for every kind but used only to preselect a class in setClassList.
		mClassID = getIntent().getStringExtra("extra_class_code");
	}
	
	private void initView(){
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		tvTitle.setText(getIntent().getStringExtra("extra_publish_name"));
		tvEdit.setText(R.string.submit);
		tvEdit.setVisibility(View.VISIBLE);
		spClass = (Spinner) findViewById(R.id.sp_class);
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		gvImages = (GridView) findViewById(R.id.gv_images);
		spRewards = (Spinner) findViewById(R.id.sp_reward);
		spTags = (Spinner) findViewById(R.id.sp_tags);
		llTitle = (LinearLayout) findViewById(R.id.ll_title_divider);
		llTagReward = (LinearLayout) findViewById(R.id.ll_tag_reward);
		llReward = (LinearLayout) findViewById(R.id.ll_reward);
	}
	
	private void setView(){
		// Only hides sections, so anything not set to GONE keeps its layout visibility. DZ posts
		// keep the tag spinner inside llTagReward but hide its reward part.
		switch (publishType) {
		case PUBLISH_PARENTING_QUESTION:
			spClass.setVisibility(View.GONE);
			gvImages.setVisibility(View.GONE);
			llTagReward.setVisibility(View.VISIBLE);
			break;
		case PUBLISH_SCHOOL_POST:
			spClass.setVisibility(View.GONE);
			llTitle.setVisibility(View.GONE);
			llTagReward.setVisibility(View.GONE);
			break;
		case PUBLISH_CLASS_POST:
			// Only admins pick a class; other users post to their child's class at send time.
			if(UserInfo.getInstance().isAdmin()){
				spClass.setVisibility(View.VISIBLE);
			}else{
				spClass.setVisibility(View.GONE);
			}
			llTitle.setVisibility(View.GONE);
			llTagReward.setVisibility(View.GONE);
			break;
		case PUBLISH_ASSIGNMENT:
			spClass.setVisibility(View.GONE);
			gvImages.setVisibility(View.GONE);
			llTagReward.setVisibility(View.GONE);
			break;
		case PUBLISH_FEEDBACK:
			spClass.setVisibility(View.GONE);
			gvImages.setVisibility(View.GONE);
			llTagReward.setVisibility(View.GONE);
			break;
		case PUBLISH_HANDCRAFT:
			spClass.setVisibility(View.GONE);
			llTagReward.setVisibility(View.GONE);
			break;
		case PUBLISH_DZ_POST:
			spClass.setVisibility(View.GONE);
			gvImages.setVisibility(View.GONE);
			llReward.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void setData(){
		switch (publishType) {
		case PUBLISH_PARENTING_QUESTION:
			// Tags come from the SharedPreferences cache when present; otherwise they are fetched,
			// and reply 3037 stores them under the same key.
			String tagsJson = (String) SPUtils.get("userdata", context, "parenting_qa_types", "");
			if(!TextUtils.isEmpty(tagsJson)){
				setParentingQuestionTags(tagsJson);
			}else {
				WebService.getParentingQATypes(this);
			}
			// The balance is requested for every parenting question so the reward check in submit
			// has a limit to compare against.
			PlatformService.getUserMoney(this, this);
			rewardsList = new ArrayList<SpinnerItem>();
			// Builds ten rewards, 0 to 90 in steps of 10: i=0 gives label "悬赏0" with code "0", and
			// i=90 gives code "90".
			for (int i = 0; i < 100; i+=10) {
				SpinnerItem item = new SpinnerItem(SpinnerType.REWARDS, "悬赏" + i, String.valueOf(i));
				rewardsList.add(item);
			}
			rewardsAdapter.setData(rewardsList);
			break;
		case PUBLISH_CLASS_POST:
			// The class list is loaded only for identity 3; for any other identity the class
			// spinner stays empty.
			if(UserInfo.getInstance().getIdentity() != 3){
				break;
			}
			String schoolCode = (String) SPUtils.get("userdata", context.getApplicationContext(), 
					"childschoolcode", "");
			if(TextUtils.isEmpty(schoolCode)){
				ToastUtil.showShort(this, R.string.get_classlist_failed);
			}else {
				// class list is cached per school code; request it only when not cached
				String classListJson = (String) SPUtils.get("userdata", context, "class_list" + schoolCode, null);
				if(classListJson != null){
					setClassList(classListJson);
				}else {
					SchoolService.getClassesBySchoolCode(schoolCode, this);
				}
			}
			break;
		case PUBLISH_DZ_POST:
			// DZ post types are not cached, so they are fetched each time the screen opens.
			WebService.getDZPostTypes(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Parses the array into spinner items named by "schoolclassname" with the "schoolclasscode"
	 * code. The local list shadows the field of the same name.
	 */
	private void setClassList(String classListJson){
		List<SpinnerItem> classList = new ArrayList<SpinnerItem>();
		int classIndex = 0;
		try {
			JSONArray array = new JSONArray(classListJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				SpinnerItem item = new SpinnerItem(SpinnerType.CLASS, jo.getString("schoolclassname"), 
						jo.getString("schoolclasscode"));
				classList.add(item);
				// Matches by suffix, so mClassID "05" matches the code "2019105". The last match
				// wins, and with no match index 0 is selected.
				if(mClassID != null && item.getCode().endsWith(mClassID)){
					classIndex = i;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		classAdapter.setData(classList);
		if(mClassID != null){
			spClass.setSelection(classIndex);
		}
	}
	
	/**
	 * Same parsing pattern for tags, using "columntitle" and "columnid", with no preselection.
	 */
	private void setParentingQuestionTags(String jsonStr){
		List<SpinnerItem> tagList = new ArrayList<SpinnerItem>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				SpinnerItem item = new SpinnerItem(SpinnerType.TAGS, jo.getString("columntitle"), 
						jo.getString("columnid"));
				tagList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tagsAdapter.setData(tagList);
	}
	
	private void setAdapter(){
		// One adapter per spinner; this activity listens to all three and tells them apart by each
		// item's SpinnerType.
		classAdapter = new MySpinnerAdapter(this);
		spClass.setAdapter(classAdapter);
		imageAdapter = new ImageGridAdapter(this);
		gvImages.setAdapter(imageAdapter);
		rewardsAdapter = new MySpinnerAdapter(this);
		spRewards.setAdapter(rewardsAdapter);
		tagsAdapter = new MySpinnerAdapter(this);
		spTags.setAdapter(tagsAdapter);
	}
	
	private void setListener(){
		spClass.setOnItemSelectedListener(this);
		gvImages.setOnItemClickListener(this);
		spRewards.setOnItemSelectedListener(this);
		spTags.setOnItemSelectedListener(this);
	}
	
	public void onClick(View view){
		// Dispatches by view id: the back arrow behaves like the back key, and the edit text view
		// submits.
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_edit:
			submit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Otherwise no result is set, so the caller receives the default cancelled result.
		if(needRefreshAfterBack && hasSendSuccess){
			setResult(RESULT_OK);
		}
		finish();
	}
	
	private void submit(){
		// Fields are refreshed first so each branch validates the current trimmed text.
		prepareData();
		switch (publishType) {
		case PUBLISH_PARENTING_QUESTION:
			if(TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mRewards)){
				ToastUtil.showShort(this, R.string.incomplete_info);
				return;
			}
			// Compares numerically: reward "30" against a balance of 25.5 is refused, and the
			// toast shows the balance.
			if(Float.valueOf(mRewards) > money){
				ToastUtil.showShort(this, getString(R.string.tip_not_enough_money, money));
				return;
			}
			// The progress dialog is not cancelable and is dismissed only when a publish reply
			// arrives in onRequestComplete.
			mDialog.show();
			WebService.publishParentingQA(context, mTitle, mContent, mTagID, mRewards, this);
			break;
		case PUBLISH_SCHOOL_POST:
			if(TextUtils.isEmpty(mContent)){
				ToastUtil.showShort(this, R.string.incomplete_info);
				return;
			}
			mDialog.show();
			// With images selected, only the upload starts here; the post itself is sent later
			// from onUploadComplete.
			if(QzqceduApplication.getInstance().getSelectedCount() > 0){
				UploadManager.getInstance().uploadMultiFiles(TypeCode.SYSTEM_IMAGE, this);
			}else {
				SchoolService.publishSchoolPost(this, mContent, null, this);
			}
			break;
		case PUBLISH_CLASS_POST:
			// Admins must have a class selected; non-admins are checked only for content.
			if(TextUtils.isEmpty(mContent) || (UserInfo.getInstance().isAdmin() && TextUtils.isEmpty(mClassID))){
				ToastUtil.showShort(this,R.string.incomplete_info);
				return;
			}
			mDialog.show();
			if(QzqceduApplication.getInstance().getSelectedCount() > 0){
				 UploadManager.getInstance().uploadMultiFiles(TypeCode.SYSTEM_IMAGE, this);
			}else {
				// Non-admins always post to their child's class, whatever the spinner held.
				mClassID = UserInfo.getInstance().isAdmin() ? mClassID : UserInfo.getInstance().getChildClassCode();
				SchoolService.publishClassPost(this, mContent, mClassID, null, this);
			}
			break;
		case PUBLISH_ASSIGNMENT:
			if(TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mContent)){
				ToastUtil.showShort(this, R.string.incomplete_info);
				return;
			}
			mDialog.show();
			// The assignment is sent with four codes from the caller and never uploads images.
			SchoolService.publishAssignment(this, getAssignmentParams(),this);
			break;
		case PUBLISH_FEEDBACK:
			if(TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mContent)){
				ToastUtil.showShort(this, R.string.incomplete_info);
				return;
			}
			mDialog.show();
			if(QzqceduApplication.getInstance().getSelectedCount() > 0){
				 UploadManager.getInstance().uploadMultiFiles(TypeCode.SYSTEM_IMAGE, this);
			}else{
				SchoolService.publishFeedback(this, mTitle, mContent, null, this);
			}
			break;
		case PUBLISH_HANDCRAFT:
			if(TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mTitle)){
				ToastUtil.showShort(this, R.string.incomplete_info);
				return;
			}
			mDialog.show();
			if(QzqceduApplication.getInstance().getSelectedCount() > 0){
				 UploadManager.getInstance().uploadMultiFiles(TypeCode.SYSTEM_IMAGE, this);
			}else{
				SchoolService.publishHandcraft(this, mTitle, mContent, null, this);
			}
			break;
		case PUBLISH_DZ_POST:
			// DZ posts require a type, which comes from the tags spinner.
			if(TextUtils.isEmpty(mContent) || TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mTagID)){
				ToastUtil.showShort(this, R.string.incomplete_info);
				return;
			}
			mDialog.show();
			WebService.publishDZPost(this, mTagID, mTitle, mContent, this);
			break;
		default:
			break;
		}
	}
	
	private void prepareData(){
		mTitle = etTitle.getText().toString().trim();
		mContent = etContent.getText().toString().trim();
	}
	
	/**
	 * Example: with 3 queued images the add cell is at position 3; taps on positions 0 to 2 do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count = QzqceduApplication.getInstance().getToUploadImageCount();
		// the item after the last image is the "add" cell
		if(position == count && count < IMAGE_MAX_COUNT){
			showChoiceDialog();
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// DZ post types are built as TAGS items, so they fill mTagID just as parenting tags do.
		SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(position);
		if(item.getSpinnertype() == SpinnerType.CLASS){
			mClassID = item.getCode();
		}else if(item.getSpinnertype() == SpinnerType.REWARDS){
			mRewards = item.getCode();
		}else if (item.getSpinnertype() == SpinnerType.TAGS) {
			mTagID = item.getCode();
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	private void showChoiceDialog(){
		// The first option launches the camera, which writes to the URI from FileUtil; the second
		// opens the local album with a flag marking the request as coming from this screen.
		choiceDialog = DialogUtil.showDialog(this, R.array.dialog_head_options, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCapturedImageUri());
				startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
				choiceDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishActivity.this, LocalAlbumDetailActivity.class);
				intent.putExtra("extra_is_from_publish", true);
				startActivity(intent);
				choiceDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; instead the image is added only if the captured file exists,
		// so a capture that wrote no file adds nothing.
		if(requestCode == REQUEST_CODE_CAPTURE_IMAGE){
			ImageItem item = FileUtil.getCapturedImageItem();
			File file = new File(item.imagePath);
			if(file.exists()){
				QzqceduApplication.getInstance().putImageItem(item);
				// After storing the item, setToUploadImages is called and the grid is refreshed so
				// the new image shows.
				QzqceduApplication.getInstance().setToUploadImages();
				imageAdapter.refresh();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d("PublishActivity/ onNewIntent()");
		super.onNewIntent(intent);
		// The grid is redrawn whenever this activity receives a new intent, picking up any change
		// to the shared image selection.
		imageAdapter.refresh();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// The checked button's view id is used directly as the tag id, and its label is shown in a
		// toast.
		mTagID = String.valueOf(checkedId);
		ToastUtil.showShort(this, rb.getText());
	}

	@Override
	public void onRequestComplete(int reqCode, String result) {
		// Every reply is read through its "msg" field, and each branch below interprets that
		// string differently.
		String msg = JSONUtils.getString(result, "msg", null);
		switch (reqCode) {
		case 3019:
		case 3021:
		case 3038:
		case 3039:
		case 3040:
		case 3041:
		case 3051:
			// These codes share one handling path: the dialog is dismissed, and only a "msg" of
			// exactly "success" counts as sent.
			mDialog.dismiss();
			if(msg != null && msg.equals("success")){
				ToastUtil.showShort(this, R.string.send_success);
				clearPreInfo();
				hasSendSuccess = true;
				showSendAgainDialog();
			}else {
				ToastUtil.showShort(this, R.string.send_failed);
			}
			break;
		case 3030:
			// Here "msg" is itself the class-list JSON array; it is cached under the school key
			// before the spinner is filled.
			if(msg != null && !msg.equals("error")){
				saveClassList(msg);
				setClassList(msg);
			}else {
				ToastUtil.showShort(this, R.string.get_classlist_failed);
			}
			break;
			case 3037:
				if(msg == null || msg.equals("error")){
					ToastUtil.showShort(this, R.string.get_parenting_qa_types_failed);
				}else {
					SPUtils.put("userdata", context, "parenting_qa_types", msg);
					setParentingQuestionTags(msg);
				}
				break;
			case 3050:
				if(!TextUtils.isEmpty(msg) && !msg.equals("error")){
					setDZPostType(msg);
				}else {
					ToastUtil.showShort(this, R.string.get_dz_post_type_failed);
				}
				break;
			case 3056:
				if(!TextUtils.isEmpty(msg) && !msg.equals("error")){
					// The balance reply's "msg" must be numeric text for Float.valueOf to parse
					// it.
					money = Float.valueOf(msg);
				}
				break;
		default:
			break;
		}
	}

	/**
	 * Also clears the app-wide image selection, so a second post starts with no attachments.
	 */
	private void clearPreInfo(){
		mTitle = null;
		mContent = null;
		etTitle.setText("");
		etContent.setText("");
		QzqceduApplication.getInstance().clearSelectedImages();
		imageAdapter.refresh();
	}
	
	/**
	 * Parses the post types using "name" and "fid". Preselection works as in setClassList: suffix
	 * match, last match wins, index 0 if there is no match.
	 */
	private void setDZPostType(String postTypeJson){
		List<SpinnerItem> tagList = new ArrayList<SpinnerItem>();
		int typeIndex = 0;
		try {
			JSONArray array = new JSONArray(postTypeJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				SpinnerItem item = new SpinnerItem(SpinnerType.TAGS, jo.getString("name"), 
						jo.getString("fid"));
				tagList.add(item);
				if(dzPostTypeID != null && item.getCode().endsWith(dzPostTypeID)){
					typeIndex = i;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tagsAdapter.setData(tagList);
		if(dzPostTypeID != null){
			spTags.setSelection(typeIndex);
		}
	}
	
	/**
	 * The school code is read again here, so the key matches the one setData checks, "class_list"
	 * followed by the code.
	 */
	private void saveClassList(String classListJson){
		String schoolCode = (String) SPUtils.get("userdata", context.getApplicationContext(), 
				"childschoolcode", "");
		SPUtils.put("userdata", context, "class_list" + schoolCode, classListJson);
	}
	
	/**
	 * Confirming keeps the screen open for another post. Cancelling goes through onBackPressed,
	 * and because hasSendSuccess is already true, a caller that asked for a refresh gets
	 * RESULT_OK.
	 */
	private void showSendAgainDialog(){
		new AlertDialog.Builder(this).setTitle(R.string.send_one_more_again)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				etTitle.setText("");
				etContent.setText("");
				dialog.cancel();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				onBackPressed();
			}
		}).show();
	}

	@Override
	public void onUploadComplete(String attachmentIDs) {
		// The selection is cleared before the post is sent; the progress dialog stays up until
		// onRequestComplete.
		QzqceduApplication.getInstance().clearSelectedImages();
		// Only the four kinds that upload images reach here; parenting questions, assignments and
		// DZ posts never start an upload.
		switch (publishType) {
		case PUBLISH_SCHOOL_POST:
			SchoolService.publishSchoolPost(this, mContent, attachmentIDs, this);
			break;
		case PUBLISH_CLASS_POST:
			// The class is resolved again exactly as in submit, because the upload path skipped
			// that step.
			mClassID = UserInfo.getInstance().isAdmin() ? mClassID : UserInfo.getInstance().getChildClassCode();
			SchoolService.publishClassPost(this, mContent, mClassID, attachmentIDs, this);
			break;
		case PUBLISH_FEEDBACK:
			SchoolService.publishFeedback(this, mTitle, mContent, attachmentIDs, this);
			break;
		case PUBLISH_HANDCRAFT:
			SchoolService.publishHandcraft(this, mTitle, mContent, attachmentIDs, this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Expects at least four items in assignmentParams, in the order given at its field.
	 */
	private Map<String, String> getAssignmentParams(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctname", mTitle);
		params.put("ctcon", mContent);
		params.put("schoolclasscode",assignmentParams[0].getCode());
		params.put("cyclecode", assignmentParams[1].getCode());
		params.put("weekcode", assignmentParams[2].getCode());
		params.put("sectioncode", assignmentParams[3].getCode());
		return params;
	}

}
