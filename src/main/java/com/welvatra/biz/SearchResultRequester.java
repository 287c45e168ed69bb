/*
 * Sends a keyword search to the server and passes the matching Cartoon list to one listener.
 * Callers queue an Intent with the command, keyWord and optional credentials through requestData.
 * A thread started by the constructor handles one Intent, then sleeps 100 ms, until release
 * interrupts it. Each result is reported from that thread.
 */
package com.welvatra.biz;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvatra.entity.Cartoon;
import com.welvatra.entity.SearchResultRespone;
import com.welvatra.util.HTTPTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchResultRequester extends IntentService{

	private final String TAG = "SearchResultRequest";
	private OnSearchResultRequestListener mListener;
	//请求队列
	private List<Intent> mQueue;
	private Thread mThread;
	
	public interface OnSearchResultRequestListener
	{
		/**
		 * data is null whenever no reply was parsed; respone is null when the POST threw or the
		 * reply wasn't JSON.
		 */
		void onSearchResultRequested(String respone, ArrayList<Cartoon> data);
	}
	
	public SearchResultRequester(String name, OnSearchResultRequestListener listener) {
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
						onHandleIntent(mQueue.remove(0));
					}
					try {
						Thread.sleep(100);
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
		String param = intent.getStringExtra("searchResultRequest");
		String keyWord = intent.getStringExtra("keyWord");
		String vipCd = intent.getStringExtra("&vipcd=");
		String account = intent.getStringExtra("&account=");
		String key = intent.getStringExtra("&key=");
		String baseUrl = "http://api.example:8080/ymandao1_3/MainServlet?";
		String url = baseUrl + "command=" + param;
		
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// The keyword is always sent as title, even when the keyWord extra is absent and its value
		// is null.
		nameValuePairs.add(new BasicNameValuePair("title", keyWord));
		// vipcd, account and key go form-encoded in the POST body, out of the URL and the log
		if(vipCd != null && account != null && key != null)
		{
			// Credentials are added only when all three extras are present; otherwise the body
			// holds title alone.
			nameValuePairs.add(new BasicNameValuePair("vipcd", vipCd));
			nameValuePairs.add(new BasicNameValuePair("account", account));
			nameValuePairs.add(new BasicNameValuePair("key", key));
		}
		
		Log.i(TAG, "request：" + url);
		
		String respone = null;
		SearchResultRespone resp = null;
		ArrayList<Cartoon> data = null;
		try {
			respone = HTTPTool.getString(url, nameValuePairs, HTTPTool.POST);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null or empty reply skips parsing and leaves data null. A non-JSON reply also sets
		// respone to null, while a JSON null reply keeps respone and still gives null data.
		if (respone != null && !respone.equals("")) {
			Gson gson = new Gson();
			Log.i(TAG, "do transfer json to entity");
			try {
				resp = gson.fromJson(respone, SearchResultRespone.class);
			} catch (JsonSyntaxException e) {
				// not the server's JSON (an error page): reported as no answer
				respone = null;
			}
			if(resp != null)
				data = resp.getData();
		}
		if(mListener != null)
			mListener.onSearchResultRequested(respone, data);
	}
	
}
