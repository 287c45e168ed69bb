/*
 * Displays the logged-in user's account name, rate, score and email. onCreate only inflates the
 * layout and binds CoreService. The views are filled in the connection callback, once the service
 * reference exists, because the user is read from that service. onDestroy unbinds the same
 * connection.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;

import com.welvatra.R;
import com.welvatra.conponent.view.TopView;
import com.welvatra.entity.User;

public class AccountInfo extends Activity {

	private final String	TAG					= "AccountInfo";

	private TopView			topView;

	private CoreService		mCoreService;

	/**
	 * On connect this stores the service taken from the binder and then runs initView, so on this
	 * path initView never runs before mCoreService is set.
	 */
	private ServiceConnection	mCoreConn			= new ServiceConnection() {

														@Override
														public void onServiceDisconnected(ComponentName name) {
															Log.i(TAG,
																			"mCoreConn:unBindService");

														}

														@Override
														public void onServiceConnected(ComponentName name, IBinder service) {
															Log.i(TAG,
																			"mCoreConn:bindService");
															mCoreService = ((CoreService.CoreBinder) service).getContext();
															initView();
														}
													};
	private TextView		tv_accountInfo_name;
	private TextView		tv_accountInfo_rate;
	private TextView		tv_accountInfo_score;
	private TextView		tv_accountInfo_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);

		Log.i(TAG, "ocCreate()");

		bindService(new Intent(this, CoreService.class), mCoreConn,
				BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {

		Log.i(TAG, "ocCreate()");

		// Pairs with the bindService call in onCreate and uses the same connection object.
		unbindService(mCoreConn);

		super.onDestroy();
	}

	private void initView() {
		topView = (TopView) findViewById(R.id.topView_accountInfo);
		topView.setTitle("账号管理");

		tv_accountInfo_name = (TextView) findViewById(R.id.tv_accountInfo_name);
		tv_accountInfo_rate = (TextView) findViewById(R.id.tv_accountInfo_rate);
		tv_accountInfo_score = (TextView) findViewById(R.id.tv_accountInfo_score);
		tv_accountInfo_email = (TextView) findViewById(R.id.tv_accountInfo_emal);

		System.out.println("mCoreService : " + mCoreService);

		// Relies on the service holding a logged-in user; the numeric rate and score below become
		// text through String.valueOf.
		User user = mCoreService.getLoginUser();

		String name = user.getAccount();
		String rate = String.valueOf(user.getUserRate());
		String score = String.valueOf(user.getScore());
		String email = user.getEmail();

		tv_accountInfo_name.setText(name);
		tv_accountInfo_rate.setText(rate);
		tv_accountInfo_score.setText(score);
		tv_accountInfo_email.setText(email);
	}

}
