/*
 * Shows one contact's details, taken from a Friend passed in the launching intent, and lets the
 * user phone them. onCreate reads the Friend, initData copies its fields into strings, and
 * initView binds the views and fills them, showing or hiding rows by user type. The school name
 * comes from the UserInfo singleton, not from the Friend. The call view only asks for CALL_PHONE;
 * the call itself is placed in onRequestPermissionsResult, dialing the friend's user name as the
 * number.
 */
package com.example.qzqcapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.model.Friend;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.ToastUtil;
import com.example.qzqcapp.util.rxpermissions.RxPermissions;

public class FriendDetailActivity extends BaseActivity implements BitmapCache.ImageLoadCallback {

    /**
     * Marks the CALL_PHONE request so onRequestPermissionsResult can match its result; results
     * with any other code are ignored there.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 100;

    private TextView tvTitle;
    private ImageView ivHeadImg;
    private TextView tvTopName;
    private TextView tvTopClass;
    private LinearLayout llUserName;
    private TextView tvUserName;
    private TextView tvChildNameTitle;
    private TextView tvChildNameValue;
    private TextView tvSchool;
    private TextView tvChildClass;
    private LinearLayout llTeacherInfo;
    private TextView tvTeacherProfile;
    private TextView tvGiveHimMsg;

    private Friend friend;

    private String headUrl;
    private String realName;
    private String childName;
    private String userType;
    private String schoolName;
    private String className;
    private String userName;

    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        // initData dereferences friend directly, so a launch without "extra_friend" fails with a
        // NullPointerException.
        friend = getIntent().getParcelableExtra("extra_friend");
        // Must run before initView, which reads the strings copied here.
        initData();
        initView();
    }

    private void initData(){
        headUrl = friend.getHeadPath();
        realName = friend.getRealName();
        childName = friend.getChildName();
        userType = friend.getUserType();
        // Taken from the logged-in user's singleton, so the school row shows the current user's
        // child's school whoever the friend is.
        schoolName = UserInfo.getInstance().getChildSchoolName();
        className = friend.getChildClass();
        userName = friend.getUserName();
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHeadImg = (ImageView) findViewById(R.id.iv_head);
        tvTopName = (TextView) findViewById(R.id.tv_top_name);
        tvTopClass = (TextView) findViewById(R.id.tv_top_class);
        llUserName = (LinearLayout) findViewById(R.id.ll_user_name);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvChildNameTitle = (TextView) findViewById(R.id.tv_child_name_title);
        tvChildNameValue = (TextView) findViewById(R.id.tv_child_name_value);
        tvSchool = (TextView) findViewById(R.id.tv_child_school);
        tvChildClass = (TextView) findViewById(R.id.tv_child_class);
        llTeacherInfo = (LinearLayout) findViewById(R.id.ll_teacher_info);
        tvTeacherProfile = (TextView) findViewById(R.id.tv_teacher_profile);
        tvGiveHimMsg = (TextView) findViewById(R.id.tv_give_him_a_message);

        tvTitle.setText(R.string.friend_detail);
        Glide.with(this).load(headUrl).into(ivHeadImg);

        // Values may hold the literal text "NULL" in any case; both that and an empty value leave
        // the layout's default text. realName fills both the top name and the name row; for
        // students the name row is overwritten further down.
        if (!TextUtils.isEmpty(realName) && !realName.equalsIgnoreCase("NULL")){
            tvTopName.setText(realName);
            tvChildNameValue.setText(realName);
        }

        if (!TextUtils.isEmpty(schoolName) && !schoolName.equalsIgnoreCase("NULL")){
            tvSchool.setText(schoolName);
        }

        if (!TextUtils.isEmpty(className) && !className.equalsIgnoreCase("NULL")){
            tvTopClass.setText(className);
            tvChildClass.setText(className);
        }

        // A user type other than teacher, student or principal keeps the layout's default row
        // title and visibilities.
        if (!TextUtils.isEmpty(userType) && !userType.equalsIgnoreCase("NULL")){
            // 根据用户类型来显示不同界面
            if (userType.equals("teacher")){
                //如果是校园管理员，则不显示班级/教师简介行
                if (getString(R.string.admin).equals(className)){
                    // The admin case is detected by the class name equalling the admin string
                    // resource, so the class texts set just above are blanked again here.
                    tvChildNameTitle.setText(R.string.user_name);
                    llUserName.setVisibility(View.GONE);
                    tvChildClass.setText("");
                    tvTopClass.setText("");
                    llTeacherInfo.setVisibility(View.GONE);
                }else {
                    tvChildNameTitle.setText(R.string.teacher_name);
                    llUserName.setVisibility(View.GONE);
                    llTeacherInfo.setVisibility(View.VISIBLE);
                }
            } else if (userType.equals("student")){
                tvChildNameTitle.setText(R.string.child_name);
                // The name row now shows the child's name instead of realName; an empty or "NULL"
                // child name blanks it rather than leaving the parent's name, while tvTopName
                // keeps realName.
                tvChildNameValue.setText(TextUtils.isEmpty(childName) || childName.equalsIgnoreCase("NULL") ? "" : childName);
                // The user name row is made visible only in this student branch.
                llUserName.setVisibility(View.VISIBLE);
                llTeacherInfo.setVisibility(View.GONE);
            } else if (userType.equals("principal")){
                tvChildNameTitle.setText(R.string.user_name);
                llUserName.setVisibility(View.GONE);
                llTeacherInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through with no effect.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_give_him_a_message:
                break;

            case R.id.tv_make_call:
                // With no number there is nothing to dial, so a toast is shown and no permission
                // is requested.
                if (TextUtils.isEmpty(userName) || userName.equalsIgnoreCase("NULL")){
                    ToastUtil.showShort(FriendDetailActivity.this, R.string.friend_phone_null);
                    break;
                }
                // No call is placed here; it happens when the result comes back to
                // onRequestPermissionsResult with this request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CALL_PHONE){
            // An empty grantResults, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(Intent.ACTION_CALL);
                // A user name of "12345" gives the URI "tel:12345".
                Uri data = Uri.parse("tel:" + userName);
                intent.setData(data);
                // ACTION_CALL dials at once and needs CALL_PHONE when started, so the grant is
                // checked again before startActivity.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.please_grant_call_phone_permission, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.please_grant_call_phone_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean hasPermissionCallPhone(){
        // True only when CALL_PHONE is granted to this process or its caller.
        return context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void loadbmp(ImageView imageView, Bitmap bmp, String url) {
        // Sets the loaded bitmap on whichever view the cache passes; the url is not used.
        imageView.setImageBitmap(bmp);
    }
}
