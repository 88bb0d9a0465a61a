/*
 * Form screen that either creates a new baby or class album, or edits or deletes an existing one,
 * as chosen by intent flags. In edit mode it first requests the album's current details and fills
 * the name and description fields from the reply. Saving stays blocked until that reply arrives,
 * because the open flag sent with an edit must come from it. Every server call returns through
 * onRequestComplete, which closes the progress dialog and shows a toast. On success it jumps back
 * with CLEAR_TOP to the album list or detail screen that matches the album type.
 */
package com.example.qzqcapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.SPUtils;
import com.example.qzqcapp.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建相册
 */
public class CreateAlbumActivity extends BaseActivity implements HttpUtil.IRequestCallBack {

    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvCreate;
    private EditText etName;
    private EditText etdescription;

    /**
     * isBabyAlbum selects the baby or class service calls and return screens; isEditAlbum selects
     * editing over creating.
     */
    private boolean isBabyAlbum;
    private boolean isEditAlbum;
    /**
     * Sent with both add and edit requests. It stays false when creating, and in edit mode it is
     * taken from the loaded album details.
     */
    private boolean isOpen;
    private boolean isInfoLoaded;    // 相册资料（含是否公开）是否已取到
    private Button btn_delete_album;

    private String albumCode;    // 相册编号
    private String classCode;    // 班级代码
    private String albumName;    // 相册名称
    private String description;    // 对相册的描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_album);
        // Must run before initTitleBar and initBody, because both read isEditAlbum to pick the
        // title and decide whether the delete button is shown.
        getIntentData();
        if (isEditAlbum) {
            // The progress dialog stays up until onRequestComplete dismisses it when the details
            // reply arrives.
            showProgressDialog();
            SchoolService.getAlbumInfo(albumCode, this);
        }
        initTitleBar();
        initBody();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        isBabyAlbum = intent.getBooleanExtra("extra_is_baby_album", false);
        isEditAlbum = intent.getBooleanExtra("extra_is_edit_album", false);
        // Editing needs only the album code. A new class album needs the class code, and a new
        // baby album needs neither.
        if (isEditAlbum) {
            albumCode = intent.getStringExtra("extra_album_code");
        } else {
            if (!isBabyAlbum) {
                classCode = intent.getStringExtra("extra_class_code");
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCancel = (TextView) findViewById(R.id.tv_back_to_albums);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The layout's ids are reused here: tv_back_to_albums acts as Cancel and tv_cancel_upload
        // acts as OK, which is why onClick switches on those ids.
        tvCreate = (TextView) findViewById(R.id.tv_cancel_upload);

        ivBack.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(R.string.cancel);
        // Clears the compound drawables so the Cancel text shows without an icon.
        tvCancel.setCompoundDrawables(null, null, null, null);
        tvTitle.setText(isEditAlbum ? R.string.edit_album : R.string.create_album);
        tvCreate.setVisibility(View.VISIBLE);
        tvCreate.setText(R.string.ok);
    }

    private void initBody() {
        etName = (EditText) findViewById(R.id.et_name);
        etdescription = (EditText) findViewById(R.id.et_description);
        btn_delete_album = (Button) findViewById(R.id.btn_delete_album);
        if (isEditAlbum) {
            btn_delete_album.setVisibility(View.VISIBLE);
        } else {
            btn_delete_album.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_to_albums:
                finish();
                break;
            case R.id.tv_cancel_upload:
                // Reads the trimmed field values into albumName and description; the service calls
                // below and the success handlers read those fields.
                prepareData();
                if (TextUtils.isEmpty(albumName)) {
                    ToastUtil.showShort(this, R.string.album_name_not_allow_empty);
                    return;
                }
                if (isEditAlbum && !isInfoLoaded) {    // 未取到是否公开，不能修改
                    ToastUtil.showShort(this, R.string.edit_album_failed);
                    return;
                }
                showProgressDialog();
                if (isEditAlbum) {
                    SchoolService.editAlbum(albumCode, albumName, description, isOpen, this);
                } else {
                    // When no class code came with the intent, the child class code stored in the
                    // "userdata" preferences is used instead.
                    if (!isBabyAlbum && classCode == null) {
                        classCode = (String) SPUtils.get(
                                "userdata", context,
                                "childclasscode", "");
                    }
                    SchoolService.addAlbum(isBabyAlbum, classCode,
                            albumName, description, isOpen, this,
                            this);
                }
                break;
            case R.id.btn_delete_album:
                showDeleteAlbumAlertDialog();
                break;
            default:
                break;
        }

    }

    private void showDeleteAlbumAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_album);
        builder.setMessage(R.string.alert_delete_album).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                SchoolService.deleteAlbum(albumCode, CreateAlbumActivity.this);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    private void prepareData() {
        albumName = etName.getText().toString().trim();
        description = etdescription.getText().toString().trim();
    }

    @Override
    public void onRequestComplete(int requestCode, String json) {
        // A null default lets each branch below treat a missing msg as failure.
        String message = JSONUtils.getString(json, "msg", null);
        // Dismissed before the switch so that any response closes the dialog, whatever its request
        // code.
        dismissProgressDialog();
        switch (requestCode) {
            case 3031:    // 添加相册
                if (message == null || message.equals("error")) {
                    ToastUtil.showShort(this, R.string.add_album_failed);
                } else if (message.equals("full")) {
                    ToastUtil.showShort(this, R.string.add_album_not_allowed);
                } else {    // success
                    ToastUtil.showShort(this, R.string.add_album_success);
                    exit2AlbumsActivity();
                }
                break;

            case 3032:    // 删除相册
                if (message == null || !message.equals("success")) {
                    ToastUtil.showShort(this, R.string.delete_album_failed);
                } else {
                    // In edit mode, albumName holds the name loaded from the details reply, unless
                    // the user pressed OK earlier; then it holds the trimmed form text.
                    ToastUtil.showShort(this, getString(R.string.delete_album_success, albumName));

                    exit2AlbumsActivity();
                }
                break;

            case 3074:    // 获取当前相册资料
                // For this request, msg carries the album details as a JSON string rather than a
                // status word.
                if (!TextUtils.isEmpty(message)) {
                    parseResult(message);
                    refreshUI();
                }
                break;

            case 3073:        // 修改相册
                if (message == null || !message.equals("success")) {
                    ToastUtil.showShort(this, R.string.edit_album_failed);
                } else {
                    ToastUtil.showShort(this, R.string.edit_album_success);
                    exitToAlbumDetailActivity();
                }
                break;
            default:
                break;
        }
    }

    private void exitToAlbumDetailActivity() {
        Intent intent = new Intent();
        if (isBabyAlbum) {
            intent.setClass(this, BabyAlbumDetailActivity.class);
        } else {
            intent.setClass(this, ClassAlbumDetailActivity.class);
        }
        // CLEAR_TOP returns to the existing detail screen; ClassAlbumDetailActivity's onNewIntent
        // sees the edit flag and updates only its title to the new name.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_is_edit_album", true);
        intent.putExtra("baby_album_name", albumName);
        startActivity(intent);
    }

    private void exit2AlbumsActivity() {
        Intent intent = new Intent();
        if (isBabyAlbum) {
            intent.setClass(this, BabyAlbumsActivity.class);
        } else {
            intent.setClass(this, ClassAlbumActivity.class);
        }
        // Lands on the album list; ClassAlbumActivity reloads its page in onNewIntent, so the
        // added or removed album shows.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A missing key or a wrong type throws and leaves isInfoLoaded false, so saving stays blocked.
     * Fields read before the failing key keep their new values. For example, if "isopen" is
     * missing, albumName and description are already updated but isOpen keeps its previous value.
     */
    private void parseResult(String resultJson) {
        try {
            JSONObject obj = new JSONObject(resultJson);
            albumName = obj.getString("name");
            description = obj.getString("description");
            isOpen = obj.getBoolean("isopen");
            isInfoLoaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshUI() {
        // Empty values leave the matching field unchanged rather than clearing it.
        if (!TextUtils.isEmpty(albumName)) {
            etName.setText(albumName);
        }
        if (!TextUtils.isEmpty(description)) {
            etdescription.setText(description);
        }
    }

}
