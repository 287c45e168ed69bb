/*
 * Shows a static about screen: onCreate inflates the layout, logs the activity tag once and sets
 * the top bar title through initView.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welvatra.R;
import com.welvatra.conponent.view.TopView;

public class About extends Activity {

	private final String				TAG			= "About";

	private TopView						topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Log.i(TAG, TAG);

		initView();
	}

	private void initView() {

		topView = (TopView) findViewById(R.id.topView_about);
		topView.setTitle("示例工作室");

	}
}
