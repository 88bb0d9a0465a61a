/*
 * Shows attendance statistics as a web page, loading the site's statistics path with an openid
 * JSON string appended; it reads no intent extras.
 */
package com.example.qzqcapp.activity;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.Config;

public class AttendanceStatisticsActivity extends BaseCordovaActivity {

	@Override
	protected void getIntentExtra() {
		
	}

	@Override
	protected void setTitle() {
		tvTitle.setText(R.string.attendance_statistics);
	}

	@Override
	protected void loadUrl() {
		webView.loadUrl(Config.WEB_SITE + Config.ATTENDANCE_STATISTICS + WebService.getOpenidJson());
		
	}

}
