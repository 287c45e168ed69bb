/*
 * Runs the login screen for CoreService. onCreate binds the service, and once it connects the
 * activity registers itself as the service's listener. submitClick checks the account and password
 * fields, then passes them to CoreService.login and blocks the screen with a progress dialog.
 * CoreService answers through onDataChanged, which closes the dialog and either finishes the
 * activity or shows an error toast. onDestroy unregisters the listener and unbinds.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvatra.R;
import com.welvatra.conponent.view.TopView;

public class Login extends Activity implements CoreService.CoreServiceListener {


	private final String TAG = "Login";
	private TopView topView;
	private EditText et_login_account;
	private EditText et_login_passward;
	private ProgressDialog mDialog;

	private CoreService mCoreService;
	/**
	 * mCoreService stays null until onServiceConnected runs. That method takes the service from
	 * the binder and registers this activity, so results reach onDataChanged.
	 */
	private ServiceConnection mCoreConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG, "mCoreConn:unBindService");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG, "mCoreConn:bindService");
			mCoreService = ((CoreService.CoreBinder)service).getContext();
			mCoreService.registCoreServiceListner(Login.this);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Log.i(TAG, "onCreate()");
		initView();
		
		//绑定Service
		bindService(new Intent(this,CoreService.class), mCoreConn,Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory");
		super.onDestroy();
		// The activity can be destroyed before the connection arrives, so it unregisters only if
		// the service was set. The unbind always matches the bind made in onCreate.
		if(mCoreService != null)
			mCoreService.unRegistCoreServiceListener(this);
		unbindService(mCoreConn);
	}

	private void initView() {
		topView = (TopView) findViewById(R.id.topView_login);
		topView.setTitle("用户登陆");

		et_login_account = (EditText) findViewById(R.id.et_login_account);

		et_login_passward = (EditText) findViewById(R.id.et_login_passward);
		
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在登陆,请稍候");

	}

	@Override
	public void onDataChanged(int dataType,String data) {
		// Data types other than these four are ignored, and the dialog stays up.
		// setCancelable(true) undoes the non-cancelable state that submitClick set.
		if(dataType == CoreService.TYPE_ACCOUNT_LOGIN || dataType == CoreService.TYPE_ACCOUNT_ERROR
				|| dataType == CoreService.TYPE_ACCOUNT_PASSWORD_ERROR || dataType == CoreService.TYPE_ACCOUNT_NETWORK) {
			mDialog.setCancelable(true);
			mDialog.cancel();
			switch (dataType) {
			case CoreService.TYPE_ACCOUNT_LOGIN:
				// A login closes the login screen. The other three only show a toast.
				finish();
				break;
			case CoreService.TYPE_ACCOUNT_ERROR:
				Toast.makeText(this, "用户名不存在", Toast.LENGTH_SHORT).show();
				break;
			case CoreService.TYPE_ACCOUNT_PASSWORD_ERROR:
				Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
				break;
			case CoreService.TYPE_ACCOUNT_NETWORK:
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
		//登陆返回
	}
	
	public void submitClick(View v) {
		// The account is trimmed but the password is not. A password with a space in it is
		// rejected with an error instead, so "abc " fails.
		String account = et_login_account.getText().toString().trim();
		if (account.equals("") || account == null) {
			et_login_account.setError("账号不能为空");
			return;
		}
		String password = et_login_passward.getText().toString();
		if (password.length() == 0) {
			et_login_passward.setError("密码不能为空");
			return;
		}
		if (password.contains(" ")) {
			et_login_passward.setError("非法密码字符");
			return;
		}
		//执行登陆操作
		// Until CoreService binds there is nothing to send the login to, so the tap is ignored.
		if (mCoreService == null) {
			return;
		}
		mCoreService.login(account, password);
		// Showing the dialog non-cancelable keeps the user waiting until one of the four login
		// results arrives in onDataChanged.
		mDialog.show();
		mDialog.setCancelable(false);
	}

	public void cancelClick(View v) {
		finish();
		return;
	}

	public void registNewClick(View v){
		startActivity(new Intent(this, Regist.class));
	}
}
