/*
 * Registers a new account from a four-field form. The form checks the account, password,
 * confirmation and email in turn, then sends them through the bound CoreService and shows a
 * progress dialog that cannot be dismissed. The service answers through onDataChanged, which
 * closes the dialog and shows a message for each outcome; only success closes the screen.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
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

import java.util.regex.Pattern;

public class Regist extends Activity implements CoreService.CoreServiceListener{
	private final String TAG = "Regist";
	private TopView topView;
	private EditText et_regist_item_0;
	private EditText et_regist_item_1;
	private EditText et_regist_item_2;
	private EditText et_regist_item_3;
	
	/**
	 * Pattern.matches needs the whole input to match, so these are full-string checks: the account
	 * takes 3 to 16 characters and the password 6 to 18, each made of ASCII letters, digits, "_"
	 * or "-".
	 */
	private final String ACCOUNT_REGEX = "[a-zA-Z0-9_-]{3,16}";
	private final String PASSWORD_REGEX = "[a-zA-Z0-9_-]{6,18}";
	private final String EMAIL_REGEX = "([a-z0-9_\\.-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})";
	private ProgressDialog mDialog;
	
	private CoreService mCoreService;
	
	private ServiceConnection mCoreConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG,"mCoreConn:unBindService");
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(TAG,"mCoreConn:bindService");
			// Stored only here; regist uses it when the form is submitted.
			mCoreService = ((CoreService.CoreBinder)service).getContext();
			mCoreService.registCoreServiceListner(Regist.this);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initView();
		
		//启动并绑定CoreService
		Intent i = new Intent(this,CoreService.class);
		bindService(i, mCoreConn, Service.BIND_AUTO_CREATE);
		
	}
	
	private void initView(){
		topView = (TopView)findViewById(R.id.topView_regist);
		topView.setTitle("注册我的友漫");
		et_regist_item_0 = (EditText)findViewById(R.id.et_regist_item0);
		et_regist_item_1 = (EditText)findViewById(R.id.et_regist_item1);
		et_regist_item_2 = (EditText)findViewById(R.id.et_regist_item2);
		et_regist_item_3 = (EditText)findViewById(R.id.et_regist_item3);
		
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在注册,请稍候");
	}
	
	/**
	 * The View parameter fits the signature that Android's layout onClick attribute expects. The
	 * checks stop at the first failure and set an error on that field only.
	 */
	public void regist(View v) {
		String account = et_regist_item_0.getText().toString().trim();
		// The account is trimmed but the passwords are not, so leading or trailing spaces make the
		// password fail its pattern.
		int accLen = account.length();
		// The length test comes first so a wrong length gets its own message, although the pattern
		// would reject it too.
		if(accLen<3||accLen>16){
			et_regist_item_0.setError("账号长度不正确");
			return;
		}
		if(!Pattern.matches(ACCOUNT_REGEX, account)){
			et_regist_item_0.setError("包含非法字符");
			return;
		}
		
		String pwd = et_regist_item_1.getText().toString();
		int pwdLen = pwd.length();
		String repwd = et_regist_item_2.getText().toString();
		
		if(pwdLen<6||pwdLen>18){
			et_regist_item_1.setError("密码长度不正确");
			return;
		}
		if(!Pattern.matches(PASSWORD_REGEX, pwd)){
			et_regist_item_1.setError("包含非法字符");
			return;
		}
		// Compared only after the password itself has passed, so a mismatch error appears only
		// alongside a valid password.
		if(!pwd.equals(repwd)){
			et_regist_item_2.setError("两次输入密码不一致");
			return;
		}
		
		String email = et_regist_item_3.getText().toString();
		if(!Pattern.matches(EMAIL_REGEX, email)){
			et_regist_item_3.setError("邮箱输入不正确");
			return;
		}
		
		mCoreService.regist(account,pwd,email);
		// Made non-cancelable so the dialog stays up until onDataChanged reports an outcome.
		mDialog.show();
		mDialog.setCancelable(false);
	}
	@Override
	protected void onDestroy() {
		Log.i(TAG,"onDestory");
		super.onDestroy();
		// Unregistering before unbinding means the service no longer reports to this finished
		// activity.
		if(mCoreService!=null)
			mCoreService.unRegistCoreServiceListener(Regist.this);
		unbindService(mCoreConn);
	}
	
	
	@Override
	public void onDataChanged(int dataTag, String currentResult) {
		// The service is shared, so only the four registration tags are acted on, and each of them
		// closes the dialog before its message.
		if(dataTag == CoreService.TYPE_ACCOUNT_REGIST_NETWORK || dataTag == CoreService.TYPE_ACCOUNT_REGIST
				|| dataTag == CoreService.TYPE_ACCOUNT_REGIST_AC|| dataTag == CoreService.TYPE_ACCOUNT_REGIST_EM){
			mDialog.setCancelable(true);
			mDialog.cancel();
			switch (dataTag) {
			case CoreService.TYPE_ACCOUNT_REGIST_NETWORK:
				Toast.makeText(Regist.this, "网络错误", Toast.LENGTH_SHORT).show();;
				break;
			case CoreService.TYPE_ACCOUNT_REGIST:
				Toast.makeText(Regist.this, "注册成功", Toast.LENGTH_SHORT).show();;
				// On success the screen closes; the other outcomes leave the form filled in for
				// another try.
				finish();
				break;
			case CoreService.TYPE_ACCOUNT_REGIST_AC:
				Toast.makeText(Regist.this, "用户名已存在", Toast.LENGTH_SHORT).show();;
				break;
			case CoreService.TYPE_ACCOUNT_REGIST_EM:
				Toast.makeText(Regist.this, "邮箱已注册", Toast.LENGTH_SHORT).show();;
				break;
			}
		}
	}
}
