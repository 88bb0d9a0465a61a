/*
 * Shows the class cameras fetched from SchoolService and, on a tap, passes the camera's extranet
 * URL to any app that plays video. The request starts in onCreate behind a progress dialog.
 * onRequestComplete dismisses the dialog, and on success parses the JSON array into Camera objects
 * for the adapter.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.adapter.CameraAdapter;
import com.example.qzqcapp.model.Camera;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 实时监控：班级摄像头列表，点击后交给视频播放器播放
 */
public class RealTimeMonitorActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpUtil.IRequestCallBack {

    private TextView tvTitle;
    private ListView lvCameras;
    private TextView tvListEmptyTip;
    private CameraAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_monitor);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvCameras = (ListView) findViewById(R.id.lv_cameras);
        tvListEmptyTip = (TextView) findViewById(R.id.tv_list_empty_tip);

        tvTitle.setText(R.string.real_time_monitor);
        adapter = new CameraAdapter(this);
        lvCameras.setAdapter(adapter);
        lvCameras.setOnItemClickListener(this);

        // Dismissed when the camera request completes, whether it succeeds or fails.
        showProgressDialog();
        SchoolService.getClassCameras(this, this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Camera camera = adapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(camera.getExtranetUrl()), "video/*");
        startActivity(intent);
    }

    @Override
    public void onRequestComplete(int requestId, String result) {
        String msg = JSONUtils.getString(result, "msg", null);
        // Only request id 3091 is handled here.
        if (requestId == 3091) {
            dismissProgressDialog();
            // The empty tip is attached only now, so it does not appear while the list is still
            // loading.
            lvCameras.setEmptyView(tvListEmptyTip);
            if (msg == null || msg.equals("error")) {
                ToastUtil.showShort(this, R.string.get_cameras_failed);
                return;
            }
            // A malformed array gives an empty or partial list rather than an error, so the empty
            // tip then shows.
            adapter.setData(parseCameras(msg));
        }
    }

    /**
     * 解析摄像头列表：[{title, intraneturl, extraneturl, thumbbmp}]
     */
    private ArrayList<Camera> parseCameras(String msg) {
        ArrayList<Camera> cameras = new ArrayList<Camera>();
        try {
            JSONArray array = new JSONArray(msg);
            // optString gives "" for a missing key. If an element is not an object, parsing stops:
            // when the second element is bad, only the first camera is returned.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Camera camera = new Camera();
                camera.setTitle(obj.optString("title"));
                camera.setIntranetUrl(obj.optString("intraneturl"));
                camera.setExtranetUrl(obj.optString("extraneturl"));
                camera.setThumbBmp(obj.optString("thumbbmp"));
                cameras.add(camera);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cameras;
    }
}
