/*
 * Lists the logged-in user's purchase records. onCreate binds CoreService, and the connection
 * created in the constructor registers this activity as a listener and builds the list from
 * getLoginUser. onDestroy unregisters and then unbinds. Main opens this screen only when
 * isLoginState is true.
 */
package com.welvatra.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.ListView;

import com.welvatra.R;
import com.welvatra.conponent.adapter.PayRecordAdapter;
import com.welvatra.conponent.view.TopView;
import com.welvatra.entity.PayRecord;

import java.util.ArrayList;

public class MyPayRecord extends Activity implements CoreService.CoreServiceListener{
	private final String TAG = "MyPayRecord";
	private CoreService mCoreService;
	private ServiceConnection mCoreConn;
	private TopView topView;
	private ListView lv_payRecord;
	private ArrayList<PayRecord> mData;
	private PayRecordAdapter mAdapter;

	public MyPayRecord(){
		mCoreConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "mCoreConn:unBindService");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG,"mCoreConn:bindService");
				mCoreService = ((CoreService.CoreBinder)service).getContext();
				//获取并注册MyPayRecord
				mCoreService.registCoreServiceListner(MyPayRecord.this);
				initView();
				registListener();
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_record);
		Log.i(TAG, "onCreate()");
		bindService(new Intent(MyPayRecord.this,CoreService.class), mCoreConn, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mCoreService != null){
			mCoreService.unRegistCoreServiceListener(this);
		}
		unbindService(mCoreConn);
	}
	private void initView() {
		topView = (TopView) findViewById(R.id.topView_payRecord);
		topView.setTitle("购买记录");
		lv_payRecord = (ListView) findViewById(R.id.lv_payRecord);
		// The records come from getLoginUser at bind time. Later changes arrive through
		// onDataChanged.
		mData = mCoreService.getLoginUser().getPayRecords();
		mAdapter = new PayRecordAdapter(this, mData);
		lv_payRecord.setAdapter(mAdapter);
	}
	/**
	 * Empty: the record list has no item click handling.
	 */
	private void registListener() {
		
	}
	@Override
	public void onDataChanged(int dataType,String param) {
		switch(dataType){
		// A purchase reloads the records into both the field and the adapter.
		case CoreService.TYPE_MINE_PAY:
			mData = mCoreService.getLoginUser().getPayRecords();
			mAdapter.setData(mData);
			break;
		}
	}
}
