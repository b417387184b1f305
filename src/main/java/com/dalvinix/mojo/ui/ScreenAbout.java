/*
 * About screen: it sets the header and a back button handled by AboutCloseListener, then shows the
 * app name with the package version name, the app icon scaled to twice its width, and an HTML
 * introduction loaded into a WebView.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;

public class ScreenAbout extends Activity {
	/**
	 * Static fields, overwritten on every onCreate with the application's package manager and
	 * name.
	 */
	private static PackageManager packageManager = null;
	private static String packageName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PortApplication.getInstance().addActivity(this);
		setContentView(R.layout.screen_about);

		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		Button go_back = (Button) findViewById(R.id.go_back);
		go_back.setText(R.string.string_settings);
		TextView title = (TextView) findViewById(R.id.titlename);
		title.setText(R.string.string_aboutus);
		btn_sure.setVisibility(View.GONE);

		go_back.setOnClickListener(new AboutCloseListener(this, this));

		packageManager = getApplication().getPackageManager();
		packageName = getApplication().getPackageName();
		// Shown when getPackageInfo throws NameNotFoundException.
		String version = "0.0";
		TextView txVersion = (TextView) findViewById(R.id.tx_version);
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		txVersion.setText(getString(R.string.app_name) + " " + version);
		Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		// Both target sides use the width, so the result is a square of twice the width: a 48×48
		// icon becomes 96×96, and a non-square icon is stretched to a square.
		Bitmap scaleImage = Bitmap.createScaledBitmap(originalImage, originalImage.getWidth() * 2,
				originalImage.getWidth() * 2, false);
		((ImageView) findViewById(R.id.logo)).setImageBitmap(scaleImage);

		WebView webIntroduction = (WebView) findViewById(R.id.tx_introduction);
		webIntroduction.setBackgroundColor(Color.TRANSPARENT); // 透明背景
		// The string resource is loaded as HTML markup.
		webIntroduction.loadData(getString(R.string.string_introduction), "text/html", "utf-8");

	}

	@Override
	protected void onDestroy() {

		// Pairs with addActivity in onCreate.
		PortApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
