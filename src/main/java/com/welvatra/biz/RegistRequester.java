package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.welvatra.entity.RegistRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.LinkedList;

public class RegistRequester extends IntentService{

	private final String TAG = "RegistRequest";
	private OnRegistRequestListener mListener;
	//请求队列
	private LinkedList<Intent> mQueue;
	private Thread mThread;
	
	public interface OnRegistRequestListener
	{
		void onRegistRequested(String respone, int state);
	}
	
	public RegistRequester(String name, OnRegistRequestListener listener) {
		super(name);
		Log.i(TAG, "constractor");
		mListener = listener;
		mQueue = new LinkedList<Intent>();
		mThread = new Thread()
		{
			@Override
			public void run() {
				while(true)
				{
					if(mQueue.size() > 0)
					{
						onHandleIntent(mQueue.remove(0));
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
		};
		
		mThread.start();
	}

	public void requestData(Intent intent)
	{
		mQueue.add(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String account = intent.getStringExtra("account");
		String password = intent.getStringExtra("password");
		String email = intent.getStringExtra("email");
		String baseUrl = "http://api.example:8080/ymandao1_3/MainServlet?";
		String url = baseUrl + "command=AddVipJsonCommond"
				+ "&account=" + account + "&password="
				+ password + "&email=" + email;
		// the password is left out of the log
		Log.i(TAG, "request：" + baseUrl + "command=AddVipJsonCommond"
				+ "&account=" + account + "&email=" + email);
		String respone = null;
		RegistRespone resp = null;
		int state = -1;
		try {
			respone = HTTPTool.getString(url, null, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (respone != null && !respone.equals("")) {
			Gson gson = new Gson();
			Log.i(TAG, "do transfer json to entity");
			resp = gson.fromJson(respone, RegistRespone.class);
			Log.i(TAG, "respone" + respone);
			state = resp.getState();
		}
		Log.i(TAG, "state：" + state);
		if(mListener != null)
			mListener.onRegistRequested(respone, state);
	}

}
