/*
 * Profile screen: a list of profile fields where each row opens its own editor, except the head
 * row, which offers a camera capture or a pick from the local album. The chosen image is
 * compressed and uploaded through UploadManager. The returned URL is then sent to the server with
 * PlatformService.modifyHead. On a successful reply, the compressed file is copied over the cached
 * head file and the list is refreshed. headPath carries the compressed file across these
 * asynchronous steps, so it must still hold that path when the modify reply arrives.
 */
package com.example.qzqcapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.QzqceduApplication;
import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.MyInfoAdapter;
import com.example.qzqcapp.service.PlatformService;
import com.example.qzqcapp.service.upload.UploadManager;
import com.example.qzqcapp.util.BitmapCache;
import com.example.qzqcapp.util.DialogUtil;
import com.example.qzqcapp.util.FileUtil;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        UploadManager.IUploadCompleteCallBack, HttpUtil.IRequestCallBack {

    /**
     * Request codes that tell onActivityResult which source supplied the image; any other code is
     * treated as an album pick.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 100;
    private static final int REQUEST_CODE_PICK_IMAGE = 101;

    private TextView tvTitle;
    private ListView lvMyInfo;
    private MyInfoAdapter adapter;
    private Dialog choiceDialog;
    /**
     * Set in onActivityResult and read again when the modify-head reply arrives.
     */
    private String headPath;    // 压缩后待上传的头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvMyInfo = (ListView) findViewById(R.id.lv_my_info);

        tvTitle.setText(R.string.my_info);
        adapter = new MyInfoAdapter(this);
        lvMyInfo.setAdapter(adapter);
        lvMyInfo.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改资料后返回时刷新
        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by their display text against string resources, so the adapter's items
        // must use the same strings; an unmatched row does nothing.
        String item = adapter.getItem(position);
        Intent intent = new Intent();
        if (item.equals(getString(R.string.my_head))) {
            showChoiceDialog();
            return;
        } else if (item.equals(getString(R.string.my_nickname))) {
            intent.setClass(this, ModifyNickNameActivity.class);
        } else if (item.equals(getString(R.string.my_realname))) {
            intent.setClass(this, ModifyRealNameActivity.class);
        } else if (item.equals(getString(R.string.my_address))) {
            intent.setClass(this, MyAddressActivity.class);
        } else if (item.equals(getString(R.string.my_school))) {
            intent.setClass(this, MySchoolActivity.class);
        } else {
            return;
        }
        startActivity(intent);
    }

    /** 拍照或从相册选取一张图片作为头像 */
    private void showChoiceDialog() {
        // The first listener launches the camera and the second opens the app's own album picker;
        // each dismisses the dialog after starting its activity.
        choiceDialog = DialogUtil.showDialog(this, R.array.dialog_head_options, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed file URI, so onActivityResult reads the path back
                // through FileUtil rather than from the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCapturedImageUri());
                startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
                choiceDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyInfoActivity.this, LocalAlbumDetailActivity.class), REQUEST_CODE_PICK_IMAGE);
                choiceDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick stops here, leaving headPath unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path;
        if (requestCode == REQUEST_CODE_CAPTURE_IMAGE) {
            path = FileUtil.getCapturedImageItem().imagePath;
        } else {
            QzqceduApplication app = QzqceduApplication.getInstance();
            // Takes one image from the app-wide selection map through its iterator, then clears
            // the selection so it does not carry into later picks.
            path = app.getToUploadImageMap().values().iterator().next().imagePath;
            app.clearSelectedImages();
        }
        // A null result from compression is reported below as an upload failure.
        headPath = BitmapCache.compressImage(path, 60);
        if (headPath == null) {
            ToastUtil.showShort(this, R.string.upload_image_failed);
        } else {
            // The file is uploaded under the compressed file's own name, and this activity
            // receives the result in onUploadComplete.
            UploadManager.getInstance().uploadFile(UploadManager.TypeCode.USER_IMAGE, new File(headPath).getName(), headPath, this);
        }
    }

    @Override
    public void onUploadComplete(String url) {
        // A null URL is treated as a failed upload, and the server is not told.
        if (url == null) {
            ToastUtil.showShort(this, R.string.upload_image_failed);
        } else {
            PlatformService.modifyHead(url, this, this);
        }
    }

    @Override
    public void onRequestComplete(int requestId, String result) {
        String msg = JSONUtils.getString(result, "msg", null);
        // Only the modify-head reply is handled; a missing msg or the literal text error counts as
        // a failure.
        if (requestId == 1014) {
            if (msg == null || msg.equals("error")) {
                ToastUtil.showShort(this, R.string.upload_image_failed);
                return;
            }
            // 新头像保存为头像文件
            try {
                // Copies in 8 KB chunks so the local head image matches what was uploaded without
                // downloading it again.
                InputStream in = new FileInputStream(headPath);
                OutputStream out = new FileOutputStream(FileUtil.getDownloadHeadFile());
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rebinds the list so the head row picks up the new file.
            adapter.notifyDataSetChanged();
        }
    }
}
