/*
 * Shows an about screen with the app's name and version, which AppUtils reads in onCreate. Taps on
 * its rows lead back, start an upgrade check, or open the privacy or help screens. onClick is
 * public, takes a View and is never called in this class, so it depends on the layout wiring each
 * listed id to it.
 */
package com.example.qzqcapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.service.upgrade.UpgradeManager;
import com.example.qzqcapp.util.AppUtils;

public class AboutActivity extends BaseActivity {

	private TextView tvTitle;
	
	private TextView tvAppName;
	private TextView tvAppVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.about);
		
		tvAppName = (TextView) findViewById(R.id.tv_app_name);
		tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
		
		tvAppName.setText(AppUtils.getAppName(this));
		tvAppVersion.setText(AppUtils.getVersionName(this));
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_check_version:
			// A new UpgradeManager is built on each tap, so every tap starts its own check.
			UpgradeManager um = new UpgradeManager(this, true);
			um.checkUpgrade();
			break;
		case R.id.rl_privacy_service_items:
			startActivity(new Intent(this, PirvacyServiceItemsActivity.class));
			break;
		case R.id.rl_help_and_introduction:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	
}
