/*
 * Queues account registrations and posts each one to the server on a background thread, passing
 * the raw reply and its state code to one listener. requestData appends an Intent carrying
 * account, password and email to a synchronized list. The constructor's thread takes one Intent
 * per pass, handles it, then sleeps a second, until release interrupts it.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.RegistRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RegistRequester extends IntentService{

	private final String TAG = "RegistRequest";
	private OnRegistRequestListener mListener;
	//请求队列
	private List<Intent> mQueue;
	private Thread mThread;
	
	public interface OnRegistRequestListener
	{
		/**
		 * Runs on the worker thread; state is -1 unless a reply was parsed, and respone is null
		 * when the POST threw or the reply wasn't JSON.
		 */
		void onRegistRequested(String respone, int state);
	}
	
	public RegistRequester(String name, OnRegistRequestListener listener) {
		super(name);
		Log.i(TAG, "constractor");
		mListener = listener;
		mQueue = Collections.synchronizedList(new LinkedList<Intent>());
		mThread = new Thread()
		{
			@Override
			public void run() {
				while(true)
				{
					if(mQueue.size() > 0)
					{
						// Handling comes before the sleep, so a request queued while idle waits at
						// most a second, and requests go out one per pass, at least a second
						// apart.
						onHandleIntent(mQueue.remove(0));
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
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
	/** Ends the worker thread. */
	public void release()
	{
		mThread.interrupt();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String account = intent.getStringExtra("account");
		String password = intent.getStringExtra("password");
		String email = intent.getStringExtra("email");
		String baseUrl = "http://api.example:8080/ymandao1_3/MainServlet?";
		String url = baseUrl + "command=AddVipJsonCommond";
		// account, password and email go form-encoded in the POST body, out of the URL and the log
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("account", account));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		Log.i(TAG, "request：" + url + "&account=" + account + "&email=" + email);
		String respone = null;
		RegistRespone resp = null;
		int state = -1;
		try {
			respone = HTTPTool.getString(url, nameValuePairs, HTTPTool.POST);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty reply skips parsing, so it reaches the listener as the empty string with state
		// -1.
		if (respone != null && !respone.equals("")) {
			Gson gson = new Gson();
			Log.i(TAG, "do transfer json to entity");
			try {
				resp = gson.fromJson(respone, RegistRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone = null;
			}
			Log.i(TAG, "respone" + respone);
			// A reply of JSON null yields a null resp, which also leaves state at -1.
			if (resp != null)
				state = resp.getState();
		}
		Log.i(TAG, "state：" + state);
		if(mListener != null)
			mListener.onRegistRequested(respone, state);
	}

}
